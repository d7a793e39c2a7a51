/*
 * Encodes bitmaps to files, uploads them and loads them from URLs. saveBitmapToLogDir gets the
 * image log directory from FileUtils and trims it. It then builds a unique JPEG name and passes it
 * to saveBitmap, which writes through compressBitmap. Upload and download log any failure and
 * return null, but rethrow coroutine cancellation so callers still get cancelled.
 */
package ai.calvalia.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.toBitmap
import logging.Logger
import app.network3.ImageUploader
import java.io.File
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException

object BitmapUtils {

    private const val TAG = "BitmapUtils"

    /**
     * Per-process sequence number that keeps file names distinct when two saves land in the same
     * millisecond.
     */
    private val counter = AtomicInteger()

    fun compressBitmap(bitmap: Bitmap, stream: OutputStream, format: Bitmap.CompressFormat) {
        if (format == Bitmap.CompressFormat.WEBP) {
            // From API 30 the plain WEBP constant is deprecated, so the explicit lossy variant is
            // used; older releases only have WEBP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 100, stream)
            } else {
                bitmap.compress(format, 100, stream)
            }
        } else if (format == Bitmap.CompressFormat.JPEG) {
            // JPEG is written at quality 80 and every other format at 100; PNG ignores the quality
            // value.
            bitmap.compress(format, 80, stream)
        } else {
            bitmap.compress(format, 100, stream)
        }
    }

    fun saveBitmap(
        bitmap: Bitmap,
        name: String,
        baseDir: File,
        format: Bitmap.CompressFormat
    ): String? {
        val file = File(baseDir, name)
        try {
            // use closes the stream even when compress throws; the exception is then logged and
            // null is returned.
            file.outputStream().use { stream -> compressBitmap(bitmap, stream, format) }
            return file.absolutePath
        } catch (e: Exception) {
            Logger.logException(TAG, "fail to save bitmap", e)
        }
        return null
    }

    fun saveBitmapToLogDir(bitmap: Bitmap, context: Context, prefix: String): String? {
        val dir = FileUtils.getLogDir(context, "image")
        if (dir == null) {
            Logger.logMessage(TAG, "fail to get log dir")
            return null
        }

        // 删除旧文件
        FileUtils.trimOldFiles(dir, 20)
        val format = Bitmap.CompressFormat.JPEG

        // For example, prefix "shot" gives shot_<millis>_<n>, with n taken from counter.
        val name = "${prefix}_${System.currentTimeMillis()}_${counter.incrementAndGet()}"
        // format is fixed to JPEG above, so this always yields "jpg".
        val ext = when (format) {
            Bitmap.CompressFormat.JPEG -> "jpg"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "webp"
        }
        val fileName = "$name.$ext"
        return saveBitmap(bitmap, fileName, dir, format)
    }


    suspend fun uploadBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat): String? {
        try {
            return ImageUploader.uploadBitmap("shot", bitmap, format)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(TAG, "fail to upload image", e)
        }
        return null
    }

    suspend fun downloadBitmap(url: String): Bitmap? {
        val context = AppInfoHelper.appContext ?: return null
        return try {
            val imageLoader = ImageLoader.Builder(context).build()
            val request = ImageRequest.Builder(context).apply {
                data(url)
                // Hardware bitmaps cannot have their pixels read or compressed, so a software
                // bitmap is requested.
                allowHardware(false)
            }.build()
            val result = imageLoader.execute(request)
            // A failed request has no image, which gives null here.
            result.image?.toBitmap()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(TAG, "Coil download failed", e)
            null
        }
    }

}
