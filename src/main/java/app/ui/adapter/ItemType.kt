package app.ui.adapter

/** Who wrote a line of the mock chat. */
enum class ItemType {
    CLIENT,
    SERVER,
}
