package ai.calvalia.recorder.ui.component

import ai.calvalia.recorder.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Lets the user draw a swipe arrow over the image. getScrollBitmap crops the view around it.
 */
class ScrollPathImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs, 0) {

    private val linePaint: Paint = Paint().apply {
        color = Color.RED
        strokeWidth = 8.0f
        isAntiAlias = true
        style = Paint.Style.STROKE // 设置样式为描边
    }

    private val arrowPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.teal_200)
        strokeWidth = 8.0f
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE // 设置样式为填充和描边
    }

    var startPoint: PointF? = null
    var endPoint: PointF? = null
    private val arrowLength = 40f // 箭头长度
    private val arrowAngle = 30f // 箭头角度

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // UP sets endPoint too, so a tap without movement draws a zero-length line.
        if (startPoint != null && endPoint != null) {
            // 绘制主线
            canvas.drawLine(startPoint!!.x, startPoint!!.y, endPoint!!.x, endPoint!!.y, linePaint)

            // 计算箭头两侧的点
            val angle = atan2(
                (endPoint!!.y - startPoint!!.y).toDouble(),
                (endPoint!!.x - startPoint!!.x).toDouble()
            ).toFloat()
            // The arrowhead is two 40 px strokes angled ±30° back from the end. For a rightward
            // swipe they end near (end.x−34.6, end.y∓20).
            val arrowAngleRadians = Math.toRadians(arrowAngle.toDouble()).toFloat()
            val arrowLeftPoint = PointF(
                endPoint!!.x - arrowLength * cos(angle + arrowAngleRadians),
                endPoint!!.y - arrowLength * sin(angle + arrowAngleRadians)
            )
            val arrowRightPoint = PointF(
                endPoint!!.x - arrowLength * cos(angle - arrowAngleRadians),
                endPoint!!.y - arrowLength * sin(angle - arrowAngleRadians)
            )

            // 绘制箭头
            canvas.drawLine(
                endPoint!!.x,
                endPoint!!.y,
                arrowLeftPoint.x,
                arrowLeftPoint.y,
                arrowPaint
            )
            canvas.drawLine(
                endPoint!!.x,
                endPoint!!.y,
                arrowRightPoint.x,
                arrowRightPoint.y,
                arrowPaint
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录起点
                startPoint = PointF(event.x, event.y)
                // Cleared so that the previous arrow disappears until the finger moves.
                endPoint = null // 清空终点
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // 更新终点并重绘
                endPoint = PointF(event.x, event.y)
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP -> {
                // 更新终点并重绘
                endPoint = PointF(event.x, event.y)
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun getScrollBitmap(): Bitmap? {
        if (startPoint == null || endPoint == null) return null

        // 1. 获取原始图像的尺寸
        val drawableWidth = drawable?.intrinsicWidth?:0
        val drawableHeight = drawable?.intrinsicHeight?:0

        // 2. 计算缩放后的图像宽度（ImageView 高度不变）
        val scaledWidth =
            (drawableWidth / (drawableHeight.toFloat() / height)).toInt()

        // 3. 计算左右空白宽度
        val blankWidth = ((width - scaledWidth) / 2).coerceAtLeast(0)

        // 创建裁剪区域
        val minX = minOf(startPoint!!.x, endPoint!!.x).toInt()
        val minY = minOf(startPoint!!.y, endPoint!!.y).toInt()
        val maxX = maxOf(startPoint!!.x, endPoint!!.x).toInt()
        val maxY = maxOf(startPoint!!.y, endPoint!!.y).toInt()

        // 4. 裁剪边界限制在有效区域内
        val leftPadding = if (minX - 100 < blankWidth) blankWidth else minX - 100
        val topPadding = if (minY - 100 < 0) 0 else minY - 100
        val rightPadding = if (maxX + 100 > (width - (blankWidth))) (width - (blankWidth)) else maxX + 100
        val bottomPadding = if (maxY + 100 > height) height else maxY + 100
        if (rightPadding <= leftPadding || bottomPadding <= topPadding) return null
        // 5. 裁剪图片
        val fullBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            draw(Canvas(it))
        }
        // Bitmap.createBitmap throws when the width or height here is not positive.
        val croppedBitmap = Bitmap.createBitmap(
            fullBitmap,
            leftPadding,
            topPadding,
            rightPadding - leftPadding,
            bottomPadding - topPadding
        )
        return croppedBitmap

    }

}
