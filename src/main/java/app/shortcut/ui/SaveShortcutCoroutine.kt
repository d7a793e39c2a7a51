/*
 * Saves the fragment's current shortcut through a service call from a suspend function, then
 * reports the outcome on the main thread.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
import androidx.fragment.app.FragmentActivity
import logging.Logger
import app.network3.ServiceCall
import app.task2.ShortcutSaveTask
import app.task2.ShortcutTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveShortcutCoroutine(
    private val fragment: ShortcutPatternFragment,
    private val activity: FragmentActivity
) {
    suspend fun save() {
        val shortcut = fragment.shortcut
        // A negative id selects ShortcutTask, and any id of zero or above selects
        // ShortcutSaveTask; for example id -1 goes to ShortcutTask.
        val result = if (shortcut.id < 0) {
            ServiceCall.callService(ShortcutTask(shortcut, null))
        } else {
            ServiceCall.callService(ShortcutSaveTask(shortcut, null))
        }
        val savedShortcut = result.data as Shortcut?
        if (result.success && savedShortcut != null) {
            withContext(Dispatchers.Main) {
                ShortcutPatternUpdate(fragment, savedShortcut, null).invokeSuspend(Unit)
            }
        } else {
            Logger.d("ShortcutPatternFragment", "save failed: ${result.message}", result.error)
            withContext(Dispatchers.Main) { ActivitySaveFailure(activity, null).invokeSuspend(Unit) }
        }
    }
}
