package screenshot

import R.TargetChooserLauncher
import ai.calvalia.common.utils.putPayload
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.ui.command.ChooseTargetActivity
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import app.script.ScreenshotData
import shared.QueuedTask

/**
 * A target pick for a click, long click or set-text row: opens ChooseTargetActivity on the captured
 * screen; its result (view id and shot) reaches callback with the captured app's package.
 */
class ScreenshotTask(
    private val onPicked: (String, String, ScreenshotData) -> Unit,
    launcher: TargetChooserLauncher,
    activity: Activity,
    private val actionName: String?,
) : QueuedTask(launcher, onPicked, activity, 0) {
    override fun run(element: AccessibilityElement, bitmap: Bitmap) {
        val host = launcher as ShortcutDetailActivity
        host.pendingCallback = { viewId: Any?, shot: Any? -> onPicked(element.packageName.orEmpty(), viewId as String, shot as ScreenshotData) }
        val intent = Intent(host, ChooseTargetActivity::class.java).putExtra("action_name", actionName)
        intent.putPayload(Triple(element, bitmap, null))
        host.projectionLauncher.launch(intent)
    }
}
