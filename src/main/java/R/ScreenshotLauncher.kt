/*
 * Queues a screenshot task on a shared task queue, but only when the accessibility check on the
 * activity passes, and may then move the activity's task to the background.
 */
package R

import accessibility.must
import ai.calvalia.execution.ExecutionService
import android.app.Activity
import queue.TaskQueue
import screenshot.ScreenshotTask
import app.script.ScreenshotData

object ScreenshotLauncher {

    /**
     * Created on the first launch and reused by every later call, so tasks from all launches share
     * one queue.
     */
    val executionStateLazy = lazy { TaskQueue() }

    fun launch(
        callback: (String, String, ScreenshotData) -> Unit,
        targetChooserLauncher: TargetChooserLauncher,
        activity: Activity,
        imageId: String?
    ) {
        ExecutionService.instance

        // When must yields null, nothing is queued and the activity stays in front.
        activity
            .must("截图失败，请开启无障碍服务")
            ?.let {

                executionStateLazy.value.run {
                    enqueue(
                        ScreenshotTask(
                            callback,
                            targetChooserLauncher,
                            activity,
                            imageId
                        )
                    )
                    // Read after enqueueing, so the queue's state at that point decides whether
                    // the task goes to the background.
                    if (shouldMoveToBack) {
                        activity.moveTaskToBack(true)
                    }
                }
            }
    }


}
