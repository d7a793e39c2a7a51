/*
 * Saves the fragment's shortcut through ServiceCall. On success it replaces the fragment's copy
 * and the view model's copy with the server result on the main thread, and on failure it logs and
 * shows a failure message.
 */
package app.shortcut.ui

import ai.calvalia.recorder.ui.shortcut.ShortcutInfoFragment
import androidx.fragment.app.FragmentActivity
import app.task2.ShortcutSaveTask
import app.task2.ShortcutTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.network3.ServiceCall

class ShortcutSaveFlow(private val fragment: ShortcutInfoFragment, private val activity: FragmentActivity) {
    suspend operator fun invoke() {
        val shortcut = fragment.shortcut
        // Existing shortcuts (non-negative id) are updated, new ones are created.
        val holder = if (shortcut.id >= 0) {
            ServiceCall.callService(ShortcutSaveTask(shortcut))
        } else {
            ServiceCall.callService(ShortcutTask(shortcut))
        }
        val result = holder.data

        // A call that reports success but returns null data takes the failure branch.
        if (holder.success && result != null) {
            withContext(Dispatchers.Main) {
                // The server result is copied with the fragment's current active flag, so that
                // local value survives the save.
                fragment.shortcut = result.copy(active = fragment.shortcut.active)
                fragment.viewModel.shortcut = fragment.shortcut
            }
        } else {
            Logger.error("ShortcutInfoFragment", "save failed: ${holder.message}", holder.error)
            // The failure handler needs the activity rather than the fragment and runs on the main
            // thread.
            withContext(Dispatchers.Main) { SaveFailureToast(activity, null).invokeSuspend(Unit) }
        }
    }
}
