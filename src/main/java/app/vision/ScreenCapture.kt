package app.vision

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.execution.ExecutionService
import android.accessibilityservice.AccessibilityService
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Display
import logging.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Pictures of the screen: through the MediaProjection the user granted (setUp), else through the
 * accessibility service (Android 11+). The last picture is kept in bitmap with its time.
 */
object ScreenCapture {
    private const val TAG = "Screenshot"
    private const val MAX_AGE = 1000L

    @Volatile
    var bitmap: Bitmap? = null

    @Volatile
    var lastCaptureTime: Long = 0L

    var mediaProjection: MediaProjection? = null
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null

    /** Mirrors the screen into an image reader through mediaProjection. */
    fun setUp() {
        val projection = mediaProjection ?: return
        val context = AppInfoHelper.appContext ?: return
        val metrics = context.resources.displayMetrics
        val reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2)
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                release()
            }
        }, Handler(Looper.getMainLooper()))
        virtualDisplay = projection.createVirtualDisplay(
            "ScreenCapture", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, null
        )
        imageReader = reader
    }

    fun release() {
        virtualDisplay?.release()
        virtualDisplay = null
        imageReader?.close()
        imageReader = null
    }

    /** The last picture when it is under a second old and fresh is false, else a new one. */
    fun capture(kind: Int, fresh: Boolean): Bitmap? {
        val cached = bitmap
        if (!fresh && cached != null && System.currentTimeMillis() - lastCaptureTime < MAX_AGE) return cached
        return takeScreenshot(kind, fresh)
    }

    /**
     * A new picture; kind names the caller in the log. Without fresh, the projection's last frame
     * is good enough when no newer one came.
     */
    fun takeScreenshot(kind: Int, fresh: Boolean): Bitmap? {
        val shot = try {
            fromProjection(fresh) ?: fromService()
        } catch (e: Exception) {
            Logger.warn(TAG, "fail to take screenshot", e)
            null
        }
        Logger.debug(TAG, "takeScreenshot kind=$kind, fresh=$fresh: ${shot?.width}x${shot?.height}")
        if (shot != null) {
            bitmap = shot
            lastCaptureTime = System.currentTimeMillis()
        }
        return shot
    }

    private fun fromProjection(fresh: Boolean): Bitmap? {
        val reader = imageReader ?: return null
        val image = reader.acquireLatestImage() ?: return if (fresh) null else bitmap
        return image.use {
            val plane = it.planes[0]
            val rowPixels = plane.rowStride / plane.pixelStride
            val padded = Bitmap.createBitmap(rowPixels, it.height, Bitmap.Config.ARGB_8888)
            padded.copyPixelsFromBuffer(plane.buffer)
            Bitmap.createBitmap(padded, 0, 0, it.width, it.height)
        }
    }

    private fun fromService(): Bitmap? {
        val service = ExecutionService.instance ?: return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        var result: Bitmap? = null
        val latch = CountDownLatch(1)
        service.takeScreenshot(Display.DEFAULT_DISPLAY, { it.run() },
            object : AccessibilityService.TakeScreenshotCallback {
                override fun onSuccess(screenshot: AccessibilityService.ScreenshotResult) {
                    result = try {
                        Bitmap.wrapHardwareBuffer(screenshot.hardwareBuffer, screenshot.colorSpace)
                            ?.copy(Bitmap.Config.ARGB_8888, false)
                    } catch (e: Exception) {
                        Logger.warn(TAG, "fail to read screenshot", e)
                        null
                    } finally {
                        screenshot.hardwareBuffer.close()
                    }
                    latch.countDown()
                }

                override fun onFailure(errorCode: Int) {
                    Logger.warn(TAG, "takeScreenshot failed: $errorCode")
                    latch.countDown()
                }
            })
        latch.await(2, TimeUnit.SECONDS)
        return result
    }
}
