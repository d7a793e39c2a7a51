package app.vision

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Takes a new picture of the screen off the main thread. */
class CaptureScreenshotTask {
    suspend fun run(): Bitmap? = withContext(Dispatchers.IO) { ScreenCapture.takeScreenshot(0, true) }
}
