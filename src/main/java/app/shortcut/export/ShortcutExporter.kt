/*
 * Saves a Shortcut as an encrypted text file in the Download folder and reads such a file back in.
 * Export turns the shortcut into JSON, encrypts it, puts the header line "shortcut 1" in front,
 * writes it through MediaStore and then reads back the stored display name. Import checks for that
 * header and strips it, decrypts the rest, parses the JSON and sends the shortcut id to the
 * service. Each outcome is shown with showImportExportDialog. Both functions suspend, and only the
 * dialog calls are moved to Dispatchers.Main, so all other work runs on the caller's dispatcher.
 */
package app.shortcut.export

import ai.calvalia.assistant.ui.ShareReceiverActivity
import ai.calvalia.common.network.service.CipherService
import ai.calvalia.common.utils.EventTracker
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.recorder.model.Shortcut
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.network3.ServiceCall
import app.task2.DefaultFactoryItem
import app.task2.ServiceRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import androidx.appcompat.app.AlertDialog
import ai.calvalia.recorder.R
import java.io.FileOutputStream
import java.io.IOException

object ShortcutExporter {
    /** The result of an export or import, with an OK button; an exported file also gets a share button. */
    private fun showImportExportDialog(context: Context, title: String, message: String, fileUri: Uri? = null) {
        // The OK button has a null listener, so it only closes the dialog.
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null)
        // DialogClickListener kind 0 gets the context as target and the Uri as argument, and opens
        // a chooser to share that file.
        if (fileUri != null) builder.setNegativeButton(R.string.action_share, DialogClickListener(0, context, fileUri))
        // The share screen is there only for the import, so it closes with the result dialog.
        if (context is ShareReceiverActivity) builder.setOnDismissListener { context.finish() }
        builder.show()
    }

    // 导出指令到 Download 目录并弹窗提示结果
    suspend fun exportShortcut(context: Context, shortcut: Shortcut) {
        // A null result from encrypt leaves fileUri null, which leads to the failure dialog.
        val json = GsonUtils.toJson(shortcut)
        val encryptedText = CipherService.encrypt(json)
        val fileUri: Uri? = if (encryptedText != null) {
            // 文件名格式: 一句话指令_名称.txt
            val fileName = "一句话指令_${shortcut.name}.txt"
            // The header must match, byte for byte, the prefix that importShortcut checks for and
            // strips.
            val fileContent = "shortcut 1\n" + encryptedText

            // 写入文件到本地 Download 目录
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            // Inserts into the external Files collection; RELATIVE_PATH puts the row under
            // Download. A null result means no row was created.
            val uri = resolver.insert(MediaStore.Files.getContentUri("external"), values)
            if (uri != null) {
                try {
                    (resolver.openOutputStream(uri) as? FileOutputStream)?.use { stream ->
                        stream.write(fileContent.toByteArray())
                        stream.flush()
                    }
                    // Because the try is an expression, this uri becomes fileUri when the write
                    // does not throw.
                    uri
                } catch (e: IOException) {
                    Logger.d("ExportUtils", "Failed to save file", e)
                    null
                }
            } else {
                Logger.warn("ExportUtils", "Failed to create file")
                null
            }
        } else {
            null
        }

        // The name is read back from the provider rather than reusing the computed one, since the
        // stored display name may differ from what was requested.
        val fileName = if (fileUri != null) {
            // 获取文件名
            var fileName: String? = null
            try {
                val cursor = context.contentResolver.query(fileUri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        fileName = it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                    }
                }
            } catch (e: Exception) {
                // Any query failure leaves fileName null, so the success message shows "null" as
                // the name.
                Logger.d("ExportUtils", "Failed to get file name from uri", e)
            }
            fileName
        }else null

        // Dialogs have to be created on the main thread, whatever dispatcher the caller uses.
        withContext(Dispatchers.Main){
            if (fileUri == null){
                showImportExportDialog(context, "导出", "导出失败")
            }else {
                // 弹窗提示成功
                showImportExportDialog(context, "导出", "导出成功, 文件名${fileName}, 路径Download", fileUri)
            }
        }
    }

    // 解析指令内容并导入
    suspend fun importShortcut(context: Context, content: String): Boolean {
        // The match is exact: a file starting with "shortcut 1\r\n" or a leading space does not
        // match, so real is null and the format error is shown.
        val real = if (content.startsWith("shortcut 1\n")) {
            content.substring("shortcut 1\n".length)
        } else null
        if (real == null) {
            withContext(Dispatchers.Main){
                // 文件内容格式错误
                showImportExportDialog(context, "导入", "导入失败, 文件格式错误")
            }
            return false
        }

        // 解密并转换为 Shortcut
        val skillDecryptedJson = CipherService.decrypt(real)
        // A null result from decrypt means the content could not be decrypted.
        if (skillDecryptedJson == null) {
            withContext(Dispatchers.Main){
                // 文件内容解析错误
                showImportExportDialog(context, "导入", "导入失败, 文件内容解析错误")
            }
            return false
        }

        // Returning from inside the catch ends importShortcut with false after the dialog is
        // shown.
        val shortcut: Shortcut = try {
            GsonUtils.gson.fromJson(skillDecryptedJson, Shortcut::class.java)
        } catch (e: Exception) {
            Logger.d("ExportUtils", "parse shortcut failed", e)
            withContext(Dispatchers.Main){
                // 文件内容解析错误
                showImportExportDialog(context, "导入", "导入失败, json解析错误")
            }
            return false
        }

        // 调用服务接口导入指令
        val id = shortcut.id
        // 触发 DefaultFactoryItem 的初始化
        DefaultFactoryItem.instance
        // The request carries only the parsed shortcut's id and a null second argument.
        val result = ServiceCall.callService(ServiceRequest(id, null))
        // A false success flag from the service produces the "same name already exists" message
        // and a false return value.
        val isSuccess = if (!result.success) {
            withContext(Dispatchers.Main){
                showImportExportDialog(context, "导入", "导入失败, 已经存在同名指令")
            }
            false
        } else {
            withContext(Dispatchers.Main){
                showImportExportDialog(context, "导入", "导入成功")
            }
            true
        }
        // Tracking happens only once the service has been called, for success and failure alike;
        // the earlier returns skip it.
        EventTracker.trackEvent(context, "skill_import", mapOf("skill_id" to shortcut.id.toString()))
        return isSuccess
    }
}
