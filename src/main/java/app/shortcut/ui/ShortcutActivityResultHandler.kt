/*
 * Routes activity results for a shortcut detail screen, with kind choosing the case: a scroll
 * capture, a screenshot, a screen-capture permission, or an overlay permission. Each case hands
 * its outcome to a callback stored on the activity. A null callback drops the result.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.ParcelExtras
import app.script.ScreenshotData
import app.script.ScrollParams
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.app.Activity
import android.graphics.Bitmap
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.vision.ScreenCapture

class ShortcutActivityResultHandler(
    private val activity: ShortcutDetailActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            // The callback runs only on RESULT_OK with a non-empty view_id and a Pair extra. The
            // pair's parts are cast to Bitmap and ScrollParams, and these casts throw if the types
            // differ.
            0 -> {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val viewId = data.getStringExtra("view_id")
                    val extra = ParcelExtras.readResultExtra(data) as? Pair<*, *>

                    if (!viewId.isNullOrEmpty() && extra != null) {
                        activity.scrollCallback?.invoke(
                            viewId,
                            extra.first as Bitmap,
                            extra.second as ScrollParams
                        )
                    }
                }
            }
        }

            // The screenshot is forwarded even when view_id is absent, with an empty string in its
            // place.
            1 -> {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val viewId = data.getStringExtra("view_id")
                    val screenshotData = ParcelExtras.readResultExtra(data) as? ScreenshotData
                    if (screenshotData != null) {
                        activity.pendingCallback?.invoke(viewId ?: "", screenshotData)
                    }
                }
            }
        }

            // The result code is not checked here; missing data alone reports failure.
            2 -> {
            val data = result.data
            if (data == null) {
                activity.screenCaptureCallback?.invoke(false)
            } else {
                // If the activity has no projection manager, the projection is null and the result
                // is reported as a failure.
                val mediaProjection = activity.mediaProjectionManager?.getMediaProjection(result.resultCode, data)
                activity.mediaProjection = mediaProjection
                // Restart the capture only when the projection changes
                if (ScreenCapture.mediaProjection != mediaProjection) {
                    ScreenCapture.mediaProjection = mediaProjection
                    if (mediaProjection == null) {
                        ScreenCapture.release()
                    } else {
                        // The old capture is released before setUp, so the capture is rebuilt on
                        // the new projection.
                        ScreenCapture.release()
                        ScreenCapture.setUp()
                    }
                }
                // Reports success exactly when a projection was obtained.
                activity.screenCaptureCallback?.invoke(mediaProjection != null)
            }
        }

            else -> {
            // The result itself is ignored; the grant is read from the system settings instead.
            val overlayPermissionGranted = Settings.canDrawOverlays(activity)
            activity.overlayGrantedCallback?.invoke(overlayPermissionGranted)
        }
        }
    }
}
