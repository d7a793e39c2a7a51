/*
 * Compresses a bitmap into memory and posts it as the multipart field file to the OSS upload
 * endpoint, returning the response data string or null. The OssUploadApi client is built from
 * ApiFactory.ossApi on the first upload and reused after that. ServiceCall turns failed responses
 * and exceptions, but not cancellation, into null here.
 */
package app.network3

import android.graphics.Bitmap
import ai.calvalia.common.utils.BitmapUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

object ImageUploader {
    private val ossApiLazy = lazy(ApiFactory.ossApi)

    suspend fun uploadBitmap(name: String, bitmap: Bitmap, format: Bitmap.CompressFormat): String? {
        val out = ByteArrayOutputStream()
        BitmapUtils.compressBitmap(bitmap, out, format)
        val bs = out.toByteArray()
        // JPEG and PNG get their own types; every other format, such as WEBP_LOSSY, is sent as
        // image/webp.
        val type = when (format) {
            Bitmap.CompressFormat.JPEG -> "image/jpeg"
            Bitmap.CompressFormat.PNG -> "image/png"
            else -> "image/webp"
        }
        val requestFile = bs.toRequestBody(type.toMediaTypeOrNull())
        // For name "shot" and PNG, the uploaded filename is shot.png.
        val suffix = when (format) {
            Bitmap.CompressFormat.JPEG -> "jpg"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "webp"
        }
        val imagePart = MultipartBody.Part.createFormData(
            "file",
            "$name.$suffix",
            requestFile,
        )
        val r = ServiceCall.callService { (ossApiLazy.value as OssUploadApi).uploadFile(imagePart) }
        if (r.success) {
            return r.data as String?
        }
        return null
    }
}
