package screens

/** The three pages of MainFragment, in page order. */
enum class TabType {
    MODEL,
    ADAPTER,
    SETTINGS
}
