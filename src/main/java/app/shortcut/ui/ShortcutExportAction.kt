/*
 * Exports a shortcut from the detail screen and then records a skill_export event that carries its
 * id.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.EventTracker
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment
import app.shortcut.export.ShortcutExporter

class ShortcutExportAction(private val shortcut: Shortcut, private val fragment: ShortcutDetailFragment) {
    suspend operator fun invoke() {
        // A detached fragment has no context, so neither the export nor the event takes place.
        val context = fragment.context ?: return

        ShortcutExporter.exportShortcut(context, shortcut)

        // Runs only after exportShortcut returns, so an export that throws records no event.
        EventTracker.trackEvent(
            context, "skill_export",
            mapOf("skill_id" to shortcut.id.toString()),
        )
    }
}
