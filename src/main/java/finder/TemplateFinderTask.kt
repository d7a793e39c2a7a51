/*
 * Finds positions of a template in a target by normalized correlation template matching at scales
 * 1.0, 0.9 and 1.1, stopping at the first scale that yields any position. find converts both mats
 * to grayscale and scores every template position. It keeps those scoring at least 0.88, skips any
 * close to an already kept position, and turns each kept position into a rectangle of the scaled
 * template's size. The input mats belong to the caller; grayscale copies, scaled templates and
 * score mats are released inside.
 */
package finder

import android.graphics.Rect
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Rect as OpenCVRect
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import logging.Logger
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

private const val TAG = "TemplateImageFinder"

internal class TemplateFinderTask(
    private val templateMat: Mat,
    private val targetMat: Mat
) {
    fun find(): List<Rect> {
        val start = System.currentTimeMillis()
        val matA = templateMat
        val matB = targetMat
        // 转为灰度图
        val tpl = Mat()
        val target = Mat()
        Imgproc.cvtColor(matA, tpl, Imgproc.COLOR_BGR2GRAY)
        Imgproc.cvtColor(matB, target, Imgproc.COLOR_BGR2GRAY)

        val targetWidth = target.width()
        val targetHeight = target.height()

        val searchRects = mutableListOf<OpenCVRect>()

        // Scales are tried in this order: 0.9 and 1.1 run only if every earlier scale found
        // nothing.
        for (scale in listOf(1.0, 0.9, 1.1)) {
            val scaledTplWidth = (tpl.width() * scale).toInt()
            val scaledTplHeight = (tpl.height() * scale).toInt()

            // A scaled template larger than the target is skipped, since matchTemplate needs the
            // template to fit inside the image.
            if (scaledTplWidth > targetWidth || scaledTplHeight > targetHeight) {
                continue
            }

            // At scale 1.0 the grayscale template is used directly, so the release below must not
            // free it mid-loop.
            val scaledTpl = if (scale == 1.0) {
                tpl
            } else {
                Mat().also {
                    Imgproc.resize(
                        tpl,
                        it,
                        Size(scaledTplWidth.toDouble(), scaledTplHeight.toDouble()),
                        0.0,
                        0.0,
                        Imgproc.INTER_AREA
                    )
                }
            }

            val result = Mat()
            val start2 = System.currentTimeMillis()
            // The score mat has (W - w + 1) x (H - h + 1) entries; for a 500x300 target and a
            // 100x50 template that is 401 columns by 251 rows, each the score with the template's
            // top-left corner at that cell.
            Imgproc.matchTemplate(
                target, scaledTpl, result, Imgproc.TM_CCOEFF_NORMED
            )
            val end2 = System.currentTimeMillis()
            val start3 = System.currentTimeMillis()
            val threshold = 0.88
            val candidatePoints = mutableListOf<Point>()
            val count = result.rows() * result.cols()
            val resultBuffer = FloatArray(count)
            val start4 = System.currentTimeMillis()
            // One bulk copy reads all scores in row-major order, so index 1000 with 401 columns
            // means x = 198, y = 2.
            result.get(0, 0, resultBuffer)
            val end4 = System.currentTimeMillis()

            resultBuffer.forEachIndexed { index, matched ->
                if (matched < threshold) {
                    return@forEachIndexed
                }
                val idxX = index % result.cols()
                val idxY = index / result.cols()
                // 与已有候选点距离过近的视为同一处匹配
                val isNearBy = candidatePoints.any { point ->
                    val distance = sqrt((point.x - idxX).pow(2.0) + (point.y - idxY).pow(2.0))
                    // The minimum spacing is half the smaller template side using integer
                    // division, for example 25 for 100x50; because scanning is row-major, the
                    // first qualifying cell in a cluster is kept rather than its highest score.
                    val minDistance = min(scaledTplWidth, scaledTplHeight) / 2
                    distance < minDistance
                }
                if (!isNearBy) {
                    Logger.w(
                        TAG,
                        "findImage: matched=$matched, threshold=$threshold, x=${idxX}, y=${idxY}"
                    )
                    candidatePoints.add(Point(idxX.toDouble(), idxY.toDouble()))
                }
            }
            val end3 = System.currentTimeMillis()

            // Each kept point is the top-left corner of a rectangle with the scaled template's
            // size.
            candidatePoints.map { point ->
                OpenCVRect(
                    point.x.toInt(),
                    point.y.toInt(),
                    scaledTplWidth,
                    scaledTplHeight
                )
            }.let {
                searchRects.addAll(it)
            }

            // Identity comparison means only a resized copy is released, never the shared
            // grayscale template.
            if (scaledTpl !== tpl) {
                scaledTpl.release()
            }
            result.release()

            // Stopping at the first scale with results keeps the larger scale from adding
            // duplicates of the same spot.
            if (searchRects.isNotEmpty()) {
                break
            }
        }

        tpl.release()
        target.release()

        val end = System.currentTimeMillis()
        Logger.d(TAG, "findImage end: ${end - start}ms, result: $searchRects")
        // Converts OpenCV x, y, width and height to Android left, top, right and bottom.
        return searchRects.map {
            Rect(
                it.x,
                it.y,
                it.x + it.width,
                it.y + it.height
            )
        }
    }
}
