/*
 * Creates and caches directories under the app's external cache, and trims a directory to a file
 * count by deleting the names that sort first.
 */
package ai.calvalia.common.utils

import android.content.Context
import logging.Logger
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object FileUtils {

    private const val TAG = "FileUtils"

    private val dirCache = ConcurrentHashMap<String, File>()

    fun getLogDir(context: Context, subDir: String): File? {
        val dir = dirCache[subDir] ?: getOrCreateDir(context, "log/$subDir") ?: return null
        // putIfAbsent makes racing callers all return the first File stored for a subDir.
        return dirCache.putIfAbsent(subDir, dir) ?: dir
    }

    fun getOrCreateDir(context: Context, subPath: String): File? {
        try {
            // A null externalCacheDir makes this return null.
            val dir = context.externalCacheDir?.resolve(subPath)
            if (dir != null && !dir.exists()) {
                dir.mkdirs()
            }
            return dir
        } catch (e: Exception) {
            Logger.logException(TAG, "fail to getTempDir", e)
            return null
        }
    }

    fun trimOldFiles(logDir: File, maxCount: Int) {
        val files = logDir.listFiles() ?: return
        val fileCount = files.size
        if (fileCount <= maxCount) return
        // Names are compared as text: with 25 files and maxCount 20, the 5 lowest names are
        // deleted.
        val filesToDelete = files.sortedBy { it.name }.take(fileCount - maxCount)
        for (pair in filesToDelete) {
            pair.delete()
        }
    }
}
