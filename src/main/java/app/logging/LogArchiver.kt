package app.logging

import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Packs the log folder into a zip for "send log".
 */
object LogArchiver {

    /**
     * Writes every file under dir (folders included, paths relative to dir) into out as a zip. out
     * is finished but left open: the caller closes it.
     */
    fun compress(dir: File, out: OutputStream) {
        val zip = ZipOutputStream(out)
        dir.walkTopDown().filter { it.isFile }.forEach { file ->
            zip.putNextEntry(ZipEntry(file.relativeTo(dir).invariantSeparatorsPath))
            file.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
        }
        zip.finish()
    }
}
