package app.privacy.dialog

/** What a floating window runs when it closes itself. */
fun interface SwitchedLambda {
    operator fun invoke()
}
