/*
 * Screenshot with its bitmap, bounds and a cached upload URL.
 */
package app.script

import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Bitmap
import android.graphics.Rect

class ScreenshotData(
    val bitmap: Bitmap?,
    var url: String?,
    val bounds: Rect?,
) {
    suspend fun encodeBitmap(): String? {
        // An existing url is returned as it is. Otherwise the bitmap is uploaded as JPEG and the
        // result is stored, null included, so a failed upload is tried again on the next call.
        return url ?: bitmap?.let { BitmapUtils.uploadBitmap(it, Bitmap.CompressFormat.JPEG) }
            .also { url = it }
    }

}
