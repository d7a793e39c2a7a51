package app.settings2

import ai.calvalia.assistant.ui.ShareReceiverActivity
import app.shortcut.export.ShortcutExporter

suspend fun finishShare(view: ShareReceiverActivity, text: String) {
    ShortcutExporter.importShortcut(
        view,
        text
    )
    // The activity closes when the user closes the import's result dialog.
}
