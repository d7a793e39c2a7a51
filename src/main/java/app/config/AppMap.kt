package app.config

/**
 * An app's page map: its pages, the scripts that lead from page to page, and the dialog rules
 * sent along with the scripts of the pages they name.
 */
class AppMap(
    val pages: List<Page>,
    val scripts: List<Script>,
    val dialogs: List<Dialog2>? = null,
)
