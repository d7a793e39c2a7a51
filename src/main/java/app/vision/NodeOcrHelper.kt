package app.vision

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import android.graphics.Rect
import app.ocr.OcrResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import ocr.TextRecognizer

/** OCR of the part of the screen an element covers; block rects are relative to that part. */
object NodeOcrHelper {
    suspend fun recognizeNode(element: AccessibilityElement): OcrResult? {
        val bitmap = cropNodeBitmap(element) ?: return null
        return try {
            withContext(Dispatchers.Default) { TextRecognizer.recognize(bitmap) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("NodeId", "fail to recognize node text", e)
            null
        } finally {
            bitmap.recycle()
        }
    }

    /** The element's bounds cut out of a screenshot; null without a screenshot or inside it. */
    suspend fun cropNodeBitmap(element: AccessibilityElement): Bitmap? {
        val screenshot = withContext(Dispatchers.IO) { ScreenCapture.capture(4, false) } ?: return null
        val rect = Rect(element.bounds)
        if (!rect.intersect(0, 0, screenshot.width, screenshot.height) || rect.isEmpty) return null
        val crop = Bitmap.createBitmap(screenshot, rect.left, rect.top, rect.width(), rect.height())
        // A crop of the whole picture is the picture itself; callers recycle what they get.
        return if (crop === screenshot) screenshot.copy(screenshot.config ?: Bitmap.Config.ARGB_8888, false) else crop
    }
}
