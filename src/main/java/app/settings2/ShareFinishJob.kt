package app.settings2

import ai.calvalia.assistant.ui.ShareReceiverActivity
import app.shortcut.export.ShortcutExporter

suspend fun finishShare(view: ShareReceiverActivity, text: String) {
    ShortcutExporter.importShortcut(
        view,
        text
    )
    // The activity closes only after the import call has returned.
    view.finish()
}
