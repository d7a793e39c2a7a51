/*
 * Runs a suspending loader, then applies its result on the main thread. A null result shows a
 * failure toast and stops there. A non-empty list replaces the fragment's commandItems, pushes
 * them and refreshes the adapter. After that the fragment's task is brought to the front.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut
import android.app.ActivityManager
import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadScriptsAndShow(
    private val loader: suspend () -> List<Shortcut.CommandItem>?,
    private val fragment: CommandListFragment
) {

    suspend operator fun invoke() {
        // The loader runs on the caller's dispatcher; only the UI work below switches to Main.
        val commandItems = loader()
        withContext(Dispatchers.Main) {
            if (commandItems == null) {
                Toast.makeText(
                    fragment.context,
                    "录制脚本失败",
                    Toast.LENGTH_SHORT
                ).show()
                return@withContext
            }
            // An empty list leaves the current items untouched but still brings the task forward.
            if (commandItems.isNotEmpty()) {
                fragment.commandItems = commandItems
                fragment.pushCommandItems()
                fragment.refreshAdapter()
            }
            // activity is null once the fragment is detached, so the task move is skipped then.
            val activity = fragment.activity
            if (activity != null) {
                val activityManager =
                    activity.getSystemService(
                        Context.ACTIVITY_SERVICE
                    ) as ActivityManager
                activityManager.moveTaskToFront(
                    activity.taskId,
                    ActivityManager.MOVE_TASK_WITH_HOME
                )
            }
        }
    }
}
