// Stand-in for the on-device text recognizer (ML Kit text recognition, whose native models need
// Google Play services and do not run here). It hands the picture to Tesseract (Debian's
// tesseract-ocr with the chi_sim and eng data, run as the `tesseract` command with TSV output) and
// makes one block of each line it reads, with the line's box.
package ocr

import android.graphics.Bitmap
import android.graphics.Rect
import app.ocr.OcrResult
import app.ocr.TextBlock
import java.io.ByteArrayOutputStream
import java.io.File

object TextRecognizer {
    fun recognize(bitmap: Bitmap): OcrResult {
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val lines = lines(words(png))
        return OcrResult(lines.joinToString("\n") { it.text }, lines)
    }

    /** One block a line of [words], with the line's box; Chinese words join without a space, Latin ones with one. */
    @JvmStatic
    fun lines(words: List<Pair<String, TextBlock>>): List<TextBlock> = words.groupBy { it.first }.values.map { line ->
        TextBlock(line.map { it.second.text }.reduce { a, b -> if (a.last().code < 128 && b.first().code < 128) "$a $b" else a + b },
            Rect(line[0].second.rect).apply { line.forEach { union(it.second.rect!!) } })
    }

    /** Tesseract's words in an encoded picture (PNG, JPEG), each with its box and the key of its line. */
    @JvmStatic
    fun words(image: ByteArray): List<Pair<String, TextBlock>> {
        val file = File.createTempFile("ocr", ".img").apply { writeBytes(image) }
        try {
            // Sparse text (--psm 11) suits a screen; one thread is many times faster on a busy machine.
            val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", "chi_sim+eng", "--psm", "11", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).apply { environment()["OMP_THREAD_LIMIT"] = "1" }.start()
            val rows = process.inputStream.bufferedReader().readLines().map { it.split('\t') }
            process.waitFor()
            // Columns: level page block par line word left top width height conf text; level 5 is a word.
            return rows.filter { it.size == 12 && it[0] == "5" && it[11].isNotBlank() }.map {
                val (left, top, width, height) = it.subList(6, 10).map(String::toInt)
                "${it[2]}.${it[3]}.${it[4]}" to TextBlock(it[11].trim(), Rect(left, top, left + width, top + height))
            }
        } finally {
            file.delete()
        }
    }
}
