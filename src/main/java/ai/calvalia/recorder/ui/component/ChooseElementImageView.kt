/*
 * Image view that shows a screenshot with an accessibility element tree's bounds drawn over it,
 * and lets a tap select one element for cropping. setSourceElement must come first; until then
 * nothing extra is drawn and touches return false. Bounds are in screenshot pixels, so onDraw and
 * onTouchEvent both map through getImageTransform. A tap sets selectedElement via findElementAt,
 * and getSelectedShot crops that element from the screenshot.
 */
package ai.calvalia.recorder.ui.component

import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.command.ChooseImageView
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.script.ScreenshotData
import kotlin.math.abs
import kotlin.math.min

class ChooseElementImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
    ChooseImageView {

    private val borderColor: Int by lazy {
        ContextCompat.getColor(
            context,
            R.color.choose_element_border
        )
    }
    private val fillColor: Int by lazy {
        ContextCompat.getColor(
            context,
            R.color.choose_element_fill
        )
    }
    private val borderPaint: Paint by lazy {
        Paint().apply {
            color = borderColor
            style = Paint.Style.STROKE
        }
    }
    private val fillPaint: Paint by lazy {
        Paint().apply {
            color = fillColor
        }
    }

    private var textMode = false

    private var screenshot: Bitmap? = null
    private var rootElement: AccessibilityElement? = null
    var selectedElement: AccessibilityElement? = null

    override fun setSourceElement(
        rootElement: AccessibilityElement,
        screenshot: Bitmap,
        actionName: String
    ) {
        // Text mode limits drawing and picking to editable elements.
        this.textMode = actionName == "ACTION_SET_TEXT"
        this.rootElement = rootElement

        this.screenshot = screenshot.also {
            setImageBitmap(it)
        }
        invalidate()
    }

    /**
     * Returns the horizontal offset in view pixels and the number of screenshot pixels per view
     * pixel, fitting the image to the view height and centring it. For example, a 1080x2160
     * screenshot in a 1000x1080 view gives scale 2, shown width 540 and offset 230. With no
     * screenshot it returns (0, 1).
     */
    fun getImageTransform(): Pair<Float, Float> {
        val screenshot = screenshot ?: return Pair(
            0.0f,
            1.0f
        )

        // 屏幕截图的原始大小
        // 以视图高度为基准，求出原图大小与当前图片大小的比值
        val scale = screenshot.height.toFloat() / height

        // 图片的当前大小
        val width = screenshot.width / scale

        // 图片剧中后左边坐标
        val horizontalOffset = (getWidth() - width) / 2
        return Pair(
            horizontalOffset,
            scale
        )
    }

    /**
     * Draws recursively in screenshot coordinates. An element with zero or negative size is
     * skipped along with its whole subtree, while an element hidden by text mode still has its
     * children drawn.
     */
    fun drawElements(
        canvas: Canvas,
        element: AccessibilityElement
    ) {
        with(element.bounds) {
            if (width() <= 0 || height() <= 0) {
                return
            }
        }

        if (!textMode || element.editable) {
            canvas.drawRect(
                element.bounds,
                borderPaint
            )
            if (element == selectedElement) {
                canvas.drawRect(
                    element.bounds,
                    fillPaint
                )
            }
        }

        for (child in element.children) {
            drawElements(
                canvas,
                child
            )
        }
    }

    /**
     * Depth-first search in screenshot pixels that prunes subtrees which miss the point or are not
     * visible. An element returns the best result among its children's matches, or itself when no
     * child matches.
     */
    fun findElementAt(
        element: AccessibilityElement,
        x: Int,
        y: Int
    ): AccessibilityElement? {
        if (!element.bounds.contains(x, y)) {
            return null
        }

        if (!element.visibleToUser) {
            return null
        }
        val selected = ArrayList<AccessibilityElement>()
        for (sub in element.children) {
            findElementAt(
                sub,
                x,
                y
            )?.let {
                selected.add(
                    it
                )
            }
        }
        if (selected.isEmpty()) {
            // In text mode, a childless match counts only if it is editable and enabled; otherwise
            // the search fails on this branch.
            return if (!textMode || (element.editable and element.enabled)) {
                element
            } else {
                null
            }
        }
        // For example, a 100x50 match beats a 200x200 match.
        if (selected.size > 1) {
            // 面积小的元素优先
            selected.sortWith(
                compareBy { it.bounds.width() * it.bounds.height() }
            )
        }
        return selected.first()
    }

    /**
     * Returns null without both a screenshot and a selection. Left and top are clamped into the
     * bitmap, and width and height are cut to what remains. For example, bounds (1000, 2100, 1200,
     * 2200) on a 1080x2160 shot give an 80x60 crop at (1000, 2100).
     */
    override fun getSelectedShot(): ScreenshotData? {
        val screenshot = screenshot ?: return null
        val selectedElement = selectedElement ?: return null

        val left = min(
            selectedElement.bounds.left,
            selectedElement.bounds.right
        ).coerceIn(
            0,
            screenshot.width - 1
        )

        val top = min(
            selectedElement.bounds.top,
            selectedElement.bounds.bottom
        ).coerceIn(
            0,
            screenshot.height - 1
        )

        val width = abs(
            selectedElement.bounds.width()
        ).coerceAtMost(
            screenshot.width - left
        )

        val height = abs(
            selectedElement.bounds.height()
        ).coerceAtMost(
            screenshot.height - top
        )

        return ScreenshotData(
            Bitmap.createBitmap(
                screenshot,
                left,
                top,
                width,
                height
            ),
            null,
            Rect(
                left,
                top,
                left + width,
                top + height
            )
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val root = rootElement ?: return

        // Restoring the canvas in finally keeps the scale and translate out of later drawing.
        val saveCount = canvas.save()
        try {
            val (horizontalOffset, scale) = getImageTransform()

            val inverse = 1 / scale
            canvas.scale(
                inverse,
                inverse,
                0f,
                0f
            )
            // This shift applies in the already scaled space, so multiplying by scale makes the
            // actual shift equal horizontalOffset view pixels.
            canvas.translate(
                scale * horizontalOffset,
                0f
            )
            drawElements(
                canvas,
                root
            )
        } finally {
            canvas.restoreToCount(
                saveCount
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val root = rootElement ?: return false

        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                var x = event.x.toInt()
                var y = event.y.toInt()

                val (horizontalOffset, scale) = getImageTransform()

                // This is the reverse of onDraw's mapping. With scale 2 and offset 230, a tap at
                // (500, 300) becomes (540, 600).
                x = ((x - horizontalOffset) * scale).toInt()
                y = (y * scale).toInt()
                selectedElement = findElementAt(
                    root,
                    x,
                    y
                )
                invalidate()
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes ACTION_UP reach this view.
        return true
    }
}
