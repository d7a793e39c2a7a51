package app.script

import ai.calvalia.execution.ExecutionService
import android.graphics.Bitmap
import app.vision.ScreenCapture

/** The screen as the recorder reads it: pictures from ScreenCapture, the window through the service. */
object WindowDriver {
    suspend fun getScreenshot(fresh: Boolean): Bitmap? = ScreenCapture.takeScreenshot(1, fresh)

    /** Runs block with the running service, or null when it is not running. */
    fun <T> takeAidlProxy(block: (ExecutionService?) -> T): T = block(ExecutionService.instance)
}
