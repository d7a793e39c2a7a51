/*
 * Logs whether the screenshot changed. When a bitmap is given, it is first saved to the log
 * directory so its path can be logged.
 */
package app.vision

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Bitmap
import logging.Logger

internal class ScreenshotChangeLogger(
    private val bitmap: Bitmap?,
    private val hasScreenshotChanged: Boolean
) {
    suspend fun run() {
        val path = bitmap?.let {
            // appContext!! throws if no context is set. A null bitmap skips saving and logs a null
            // path.
            BitmapUtils.saveBitmapToLogDir(it, AppInfoHelper.appContext!!, "llm_shot_changed")
        }
        Logger.info(TAG, "llm hasScreenshotChanged: $hasScreenshotChanged, path: $path")
    }

    companion object {
        private const val TAG = "LLMDialogAction"
    }
}
