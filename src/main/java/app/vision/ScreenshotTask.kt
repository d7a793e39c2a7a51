/*
 * Captures a screenshot into ScreenCapture.bitmap, giving up after two seconds.
 */
package app.vision

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import logging.Logger

internal class ScreenshotTask {

    suspend fun run() {
        try {
            val currentBitmap = withTimeout(2000) {
                CaptureScreenshotTask().run()
            }
            ScreenCapture.bitmap = currentBitmap
            // lastCaptureTime moves only on a non-null capture. On timeout, both fields keep their
            // old values and a warning is logged.
            if (ScreenCapture.bitmap != null) ScreenCapture.lastCaptureTime = System.currentTimeMillis()
        } catch (e: TimeoutCancellationException) {
            Logger.warn("Screenshot", "taskScreenshot timeout", e)
        }
    }
}
