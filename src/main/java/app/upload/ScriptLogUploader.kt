package app.upload

import app.network3.ServiceCall
import app.network3.analysisUpload
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Uploads one script log folder, zipped, for analysis. */
object ScriptLogUploader {
    /** The server's id for the upload, or null when it failed. */
    suspend fun upload(dir: File): String? {
        val bytes = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                dir.walkTopDown().filter { it.isFile }.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(dir).path))
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }.toByteArray()
        val part = MultipartBody.Part.createFormData(
            "file", "${dir.name}.zip", bytes.toRequestBody("application/zip".toMediaTypeOrNull())
        )
        val result = ServiceCall.callService { analysisUpload(part) }
        Logger.info("ScriptExecutorLogger", "upload script log ${dir.name}: ${result.success}")
        return if (result.success) result.data else null
    }
}
