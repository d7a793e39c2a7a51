package app.settings2

import ai.calvalia.assistant.ui.ShareReceiverActivity
import app.shortcut.export.ShortcutExporter
import kotlin.jvm.internal.Ref

private suspend fun finishShare(view: ShareReceiverActivity, text: Ref.ObjectRef<String>) {
    ShortcutExporter.importShortcut(
        view,
        text.element
    )
    // The activity closes only after the import call has returned.
    view.finish()
}
