/*
 * Finds where a template bitmap, captured on a screen of known height, appears in a new
 * screenshot, and returns candidate rectangles in screenshot pixels. findImage brings both bitmaps
 * to a common scale by shrinking whichever comes from the taller screen. It then crops the
 * screenshot to the expected boundary, widened by a quarter of its size on each side, searches
 * that crop first, and falls back to the whole normalized screenshot when nothing is found.
 * findInHalfScale halves both images, runs the SIFT-based and template-matching finders in
 * parallel coroutines, and doubles their rectangles back. The input bitmaps and a marked copy of
 * the screenshot are saved to the log directory along the way.
 */
package finder

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import logging.Logger
import util.OpenCvState

private const val TAG = "ImageFinder"

internal object ImageFinder {
    internal suspend fun findImage(
        templateBitmap: Bitmap,
        boundary: Rect,
        screenSize: android.util.Size,
        templateScreenHeight: Int,
        screenshotBitmap: Bitmap,
        screenshotBitmapHeight: Int,
    ): List<Rect> {

        // The inputs are saved to the log directory so a failed search can be inspected later;
        // appContext must already be set or this throws.
        val templateBitmapPath = BitmapUtils.saveBitmapToLogDir(templateBitmap, AppInfoHelper.appContext!!, "tp")
        val screenshotBitmapPath = BitmapUtils.saveBitmapToLogDir(screenshotBitmap, AppInfoHelper.appContext!!, "shot")
        Logger.d(TAG, "findImage: templateBitmap=$templateBitmapPath, screenshotBitmap=$screenshotBitmapPath")

        // 同比例归一化
        val x = screenshotBitmapHeight.toDouble() / templateScreenHeight
        val (normalizedTemplateBitmap, normalizedScreenshotBitmap) =
            if (templateScreenHeight > screenshotBitmapHeight) {
                Bitmap.createScaledBitmap(
                    templateBitmap,
                    (templateBitmap.width * x).toInt(),
                    (templateBitmap.height * x).toInt(),
                    false
                ) to screenshotBitmap
            } else  if (templateScreenHeight < screenshotBitmapHeight) {
                templateBitmap to Bitmap.createScaledBitmap(
                    screenshotBitmap,
                    (screenshotBitmap.width / x).toInt(),
                    (screenshotBitmap.height / x).toInt(),
                    false
                )
            } else {
                templateBitmap to screenshotBitmap
            }

        // 真实截图在缩放截图中的占比
        val scale = normalizedScreenshotBitmap.width.toDouble() / screenSize.width

        // 包围盒扩大后坐标（总图），缩放截图中的绝对边界
        val areaWidth = boundary.width() * 0.25// 总图上动态扩充
       val areaHeight = boundary.height() * 0.25// 总图上动态扩充
        // The widened box is clamped to the screen before scaling: boundary (100,200,300,400) on a
        // 1080-wide screen with a 540-wide normalized screenshot gives scale 0.5, margins of 50 on
        // each side, and searchRect (25,75,175,225).
        val searchRect = Rect(
            ((boundary.left - areaWidth).let { if (  it < 0) 0.0 else it } * scale).toInt(),
            ((boundary.top - areaHeight).let { if (  it < 0) 0.0 else it} * scale).toInt(),
            ((boundary.right + areaWidth).let { if (  it > screenSize.width) screenSize.width.toDouble() else it} * scale).toInt(),
            ((boundary.bottom + areaHeight).let { if (  it > screenSize.height) screenSize.height.toDouble() else it} * scale).toInt()
        )
        // 截短处理，保证裁剪区域不超出截图边界
        val correctWidth = searchRect.width().coerceAtMost(normalizedScreenshotBitmap.width - searchRect.left)
        // Width and height are trimmed so that createBitmap never reads past the right or bottom
        // edge of the normalized screenshot; left and top are already at least zero.
        val correctHeight = searchRect.height().coerceAtMost(normalizedScreenshotBitmap.height - searchRect.top)
        val croppedScreenshotBitmap =
            Bitmap.createBitmap(normalizedScreenshotBitmap, searchRect.left, searchRect.top, correctWidth, correctHeight)

        // 先在扩大后的区域内查找，找不到再在整张截图中查找
        val tf = findInHalfScale(normalizedTemplateBitmap, croppedScreenshotBitmap)

        // Hits in the crop are shifted by the crop origin into normalized-screenshot coordinates;
        // fallback hits from the full screenshot are already in that space.
        val croppedRectInTemplateScreenshot = if (tf.isNotEmpty()) {
            tf.map { Rect(
                ((it.left + searchRect.left)).toInt(),
                ((it.top + searchRect.top)).toInt(),
                ((it.left + it.width() + searchRect.left)).toInt(),
                ((it.top + it.height() + searchRect.top)).toInt()
            )}
        }else {
            findInHalfScale(normalizedTemplateBitmap, normalizedScreenshotBitmap)
        }

        // The screenshot was shrunk only when the template screen is shorter, so only then are
        // rectangles multiplied by x back to original screenshot pixels; with x about 2.22, a left
        // edge of 100 becomes 222.
        val finalRects = if (templateScreenHeight < screenshotBitmapHeight) {
            croppedRectInTemplateScreenshot.map { rect ->
                Rect(
                    (rect.left * x).toInt(),
                    (rect.top * x).toInt(),
                    (rect.right * x).toInt(),
                    (rect.bottom * x).toInt()
                )
            }
        } else croppedRectInTemplateScreenshot

       // Every result is outlined in red on a mutable copy and saved as "marked" before filtering,
       // so rectangles dropped below still appear in the log image.
       val mutableBitmap = screenshotBitmap.copy(Bitmap.Config.ARGB_8888, true)
       val canvas = Canvas(mutableBitmap)
       val paint = Paint().apply {
          color = Color.RED
          strokeWidth = 5f
          style = Paint.Style.STROKE
       }
       finalRects.forEach { rect ->
          canvas.drawRect(RectF(rect), paint)
       }
       BitmapUtils.saveBitmapToLogDir(mutableBitmap, AppInfoHelper.appContext!!, "marked")

        // 去掉没在截图中的点
        return finalRects.filter { it.left >= 0 &&
                it.top >= 0 &&
                it.right <= screenshotBitmap.width &&
                it.bottom <= screenshotBitmap.height
        }
    }

	/**
	 * Runs when the object is first used and skips loading if OpenCvState already records OpenCV
	 * as loaded.
	 */
	init {
        if (!OpenCvState.loaded) {
            OpenCvState.loaded = OpenCVLoader.initLocal()
        }
    }

    /**
     * Searches at half resolution to cut matching cost and maps the results back to the input
     * bitmaps' pixel space.
     */
    suspend fun findInHalfScale(templ: Bitmap, target: Bitmap): List<Rect> {
        val resultRect = mutableListOf<Rect>()

        val matA = Mat()
        Utils.bitmapToMat(templ, matA)
        // Each full-size mat is released right after its half-size copy is made.
        val halfMatA = Mat().apply { Imgproc.resize(matA, this, Size(matA.width() / 2.0, matA.height() / 2.0)) }
        matA.release()
        val matB = Mat()
        Utils.bitmapToMat(target, matB)
        val halfMatB = Mat().apply { Imgproc.resize(matB, this, Size(matB.width() / 2.0, matB.height() / 2.0)) }
        matB.release()

        // 并行计算
        val tasks = coroutineScope {
            val taskSiftBased = async {
                FeatureFinderTask(halfMatA, halfMatB).find()?.let {
                    // Converts OpenCV x, y, width and height to Android left, top, right and
                    // bottom.
                    listOf(Rect(it.x, it.y, it.x + it.width, it.y + it.height))
                } ?: emptyList()
            }
            val taskTemplateBased = async { TemplateFinderTask(halfMatA, halfMatB).find() }
            listOf(taskSiftBased, taskTemplateBased)
        }
        val results = tasks.awaitAll()
        results.forEach { list -> resultRect.addAll(list) }
        halfMatA.release()
        halfMatB.release()

        // SIFT results come first, then template results; each is doubled, so (40,60,90,110)
        // becomes (80,120,180,220).
        val times2Rects =resultRect.map { rect ->
            Rect((rect.left * 2.0).toInt(), (rect.top * 2.0).toInt(), (rect.right * 2.0).toInt(), (rect.bottom * 2.0).toInt())
        }
        return times2Rects
    }
}
