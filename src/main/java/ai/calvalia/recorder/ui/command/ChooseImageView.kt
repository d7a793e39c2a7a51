package ai.calvalia.recorder.ui.command

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import app.script.ScreenshotData

/** A picker view of ChooseTargetActivity: shows the captured screen and returns the chosen shot. */
interface ChooseImageView {
    fun setSourceElement(rootElement: AccessibilityElement, screenshot: Bitmap, actionName: String)

    fun getSelectedShot(): ScreenshotData?
}
