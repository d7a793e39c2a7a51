/*
 * Locates a template image inside a target image by SIFT feature matching and returns a box around
 * the template's outline as mapped into the target, or null when matching is judged unreliable.
 * find detects keypoints and descriptors on both mats and pairs them with a two-nearest-neighbour
 * FLANN search. It keeps the distinctive pairs through a ratio test, fits a partial affine
 * transform (rotation, uniform scale, translation) from template points to target points, and
 * projects the template's corners through it. The caller owns both input mats, which are not
 * released here; most intermediate native mats are released through release as soon as they are no
 * longer read.
 */
package finder

import org.opencv.calib3d.Calib3d
import org.opencv.core.Core
import org.opencv.core.DMatch
import org.opencv.core.Mat
import org.opencv.core.MatOfDMatch
import org.opencv.core.MatOfKeyPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.features2d.FlannBasedMatcher
import org.opencv.features2d.SIFT
import org.opencv.imgproc.Imgproc
import logging.Logger

private const val TAG = "FeatureImageFinder"

internal class FeatureFinderTask(
    private val templateMat: Mat,
    private val targetMat: Mat
) {
    fun find(): Rect? {
        val start = System.currentTimeMillis()
        // Wrapping the stages in run lets each early exit return null with return@run, so the
        // total time is still logged below.
        val result = run {
            // 生成总图关键点和描述符
            val detector = SIFT.create()
            val matA = templateMat
            val matB = targetMat
            val start2 = System.currentTimeMillis()
            val kpA = MatOfKeyPoint()
            val desA = Mat()
            detector.detectAndCompute(matA, Mat(), kpA, desA)
            val end2 = System.currentTimeMillis()
            // 生成系统截图关键点和描述符
            val start3 = System.currentTimeMillis()
            val kpB = MatOfKeyPoint()
            val desB = Mat()
            detector.detectAndCompute(matB, Mat(), kpB, desB)
            val end3 = System.currentTimeMillis()
            // 检查关键点集合是否为空
            if (kpB.empty() || desB.empty()) {
                // With no target descriptors there is nothing to match against, so the template
                // and target keypoint and descriptor mats are released before giving up.
                Logger.w(TAG, "No key points found in target")
                release(kpA, desA, kpB, desB)
                return@run null
            }
            // 创建匹配器
            val start4 = System.currentTimeMillis()
            val matcher = FlannBasedMatcher()
            val knnMatches = mutableListOf<MatOfDMatch>()
            // k = 2 returns, for each template descriptor, its closest and second-closest target
            // descriptors, which the ratio test below needs.
            matcher.knnMatch(desA, desB, knnMatches, 2)
            release(desA, desB)
            val end4 = System.currentTimeMillis()

            // Ratio Test
            val start5 = System.currentTimeMillis()
            val goodMatches = mutableListOf<DMatch>()
            knnMatches.forEach { matOfDMatch ->
                val matches = matOfDMatch.toList()
                if (matches.size < 2) return@forEach
                val bestMatch = matches[0]
                val secondBestMatch = matches[1]
                // A match is kept only if clearly better than the runner-up: distances 40 and 60
                // give 40 < 48 and are kept, while 50 and 60 give 50 >= 48 and are dropped.
                if (bestMatch.distance < secondBestMatch.distance * 0.8) {
                    goodMatches.add(bestMatch)
                }
            }

            release(*knnMatches.toTypedArray())

            // 匹配成功率
            val matchRatio = goodMatches.size.toDouble() / knnMatches.size
            // The ratio is good matches over template descriptors with neighbours; for example, 50
            // good out of 120 gives about 0.42, which is below 0.5 and returns null.
            Logger.d(TAG, "goodMatches size: ${goodMatches.size}, ratio: $matchRatio")
            if (matchRatio < 0.5) {  // 匹配率低于50%认为不可靠
                Logger.w(TAG, "Not enough good matches ratio: $matchRatio")
                release(kpA, kpB)
                return@run null
            }

            // 检查是否有足够的匹配点
            if (goodMatches.size < 4) {
                Logger.w(TAG, "Not enough good matches found: ${goodMatches.size}")
                release(kpA, kpB)
                return@run null
            }

            // 提取匹配点坐标
            val srcPoints = ArrayList<Point>()
            val kpASeq = kpA.toList()
            val dstPoints = ArrayList<Point>()
            val kpBSeq = kpB.toList()
            // The keypoint lists are copied to Kotlin first, so the native keypoint mats can be
            // released before the indices are looked up.
            release(kpA, kpB)
            goodMatches.forEach {
                // queryIdx indexes the template keypoints and trainIdx the target keypoints,
                // because desA was the query set and desB the train set in knnMatch.
                srcPoints.add(kpASeq[it.queryIdx].pt)
                dstPoints.add(kpBSeq[it.trainIdx].pt)
            }
            val end6 = System.currentTimeMillis()


            // 计算仿射变换矩阵
            val start7 = System.currentTimeMillis()
            val srcMat = MatOfPoint2f(*srcPoints.toTypedArray())
            val dstMat = MatOfPoint2f(*dstPoints.toTypedArray())
            // estimateAffinePartial2D returns a 2x3 matrix; by default it uses RANSAC, so stray
            // good matches that disagree with the majority are left out of the fit.
            val m = Calib3d.estimateAffinePartial2D(srcMat, dstMat)
            release(srcMat, dstMat)
            val end7 = System.currentTimeMillis()

            val start8 = System.currentTimeMillis()
            val h = matA.height()
            val w = matA.width()

            // 使用原始坐标计算矩形
            val rect = MatOfPoint2f(
                Point(0.0, 0.0),
                Point(0.0, h.toDouble()),
                Point(w.toDouble(), h.toDouble()),
                Point(w.toDouble(), 0.0)
            )

            // 应用变换矩阵
            val transformedRect = MatOfPoint2f()
            // For example, with a 100x50 template, scale 2 and translation (30, 40), the corners
            // map to (30,40), (30,140), (230,140) and (230,40).
            Core.transform(rect, transformedRect, m)

            val end8 = System.currentTimeMillis()

            // 获取边界框
            val start9 = System.currentTimeMillis()
            // The axis-aligned box around the four transformed corners is returned, so a rotated
            // match yields a box larger than the template.
            val boundingRect = Imgproc.boundingRect(transformedRect)
            release(m, rect, transformedRect)
            val end9 = System.currentTimeMillis()
            boundingRect
        }
        val end = System.currentTimeMillis()
        Logger.d(TAG, "findImage end: ${end - start}ms, result: $result")
        return result
    }

    /**
     * Frees the native memory held by each given mat.
     */
    private fun release(vararg mats: Mat) {
        mats.forEach { it.release() }
    }
}
