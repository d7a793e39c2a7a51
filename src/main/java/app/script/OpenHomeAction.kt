/*
 * Action that opens an app's home screen, with an optional reset. Its image is the app icon from
 * AppDeviceUtils. It is uploaded as WEBP, not as the JPEG that Action uses.
 */
package app.script

import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.common.utils.BitmapUtils
import android.content.Context
import android.graphics.Bitmap

class OpenHomeAction(
    val context: Context,
    val packageName: String,
    resetApp: Boolean,
    onFail: Boolean,
    closeDialog: Boolean,
) : Action("ACTION_OPEN_HOME", onFail, closeDialog) {
    /**
     * These keys are added after on_fail and close_dialog, so describe prints them after those
     * two.
     */
    init {
        params["pkg"] = packageName
        params["reset"] = if (resetApp) "1" else "0"
    }

    override suspend fun captureImage(): Bitmap? {
        return AppDeviceUtils.loadAppIcon(context, packageName)
    }

    override suspend fun resolveShotUrl(): String {
        // A missing icon and a null upload result both give an empty string.
        return BitmapUtils.uploadBitmap(
            captureImage() ?: return "",
            Bitmap.CompressFormat.WEBP
        ) ?: ""
    }
}
