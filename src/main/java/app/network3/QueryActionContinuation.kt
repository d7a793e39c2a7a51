/*
 * Saves the bitmap to the log directory under llm_action and logs the saved path with reqId; it
 * throws if AppInfoHelper.appContext is null.
 */
package app.network3

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Bitmap
import logging.Logger

suspend fun queryAction(
    bitmap: Bitmap,
    reqId: String,
) {
    val context = AppInfoHelper.appContext!!
    val path = BitmapUtils.saveBitmapToLogDir(bitmap, context, "llm_action")
    Logger.d("LLMService", "llm queryAction, reqId: $reqId, path: $path")
}
