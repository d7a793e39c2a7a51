package app.action

/** Something that refreshes itself when the screen content changed. */
fun interface RefreshTrigger {
    fun refresh()
}
