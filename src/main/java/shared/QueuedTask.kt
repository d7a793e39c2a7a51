package shared

import ai.calvalia.execution.command.support.AccessibilityElement
import android.app.Activity
import android.graphics.Bitmap
import app.binding.Holder

/**
 * A screen pick waiting in queue.TaskQueue for the record panel's capture. Kind 13 hands the
 * captured screen to Holder's capture role, which opens ScrollEditorActivity from launcher.
 */
open class QueuedTask(
    val launcher: Any,
    val callback: Any,
    val activity: Activity,
    val kind: Int,
) {
    open fun run(element: AccessibilityElement, bitmap: Bitmap) {
        Holder(launcher, callback, activity, kind).onElementCaptured(element, bitmap)
    }
}
