/*
 * Compresses a log file into outFile, then runs ImportantFieldMissingException on the main thread.
 * Any exception from either step is logged, and CompressFailureNotice runs on the main thread
 * instead.
 */
package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import android.content.Context
import app.logging.LogArchiver
import logging.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun compressLogs(
    file: File,
    outFile: File,
    fragment: SettingsFragment,
    context: Context
) {
    try {
        // use closes the output stream even when compress throws.
        outFile.outputStream().use {
            LogArchiver.compress(file, it)
        }
        withContext(Dispatchers.Main) {
            ImportantFieldMissingException(fragment, context, outFile)
        }
    } catch (e: Exception) {
        Logger.error("SettingsFragment", "fail to compress log", e)
        withContext(Dispatchers.Main) {
            CompressFailureNotice(context)
        }
    }
}
