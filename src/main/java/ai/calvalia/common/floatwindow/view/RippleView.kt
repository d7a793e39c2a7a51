/*
 * Animates a red filled circle that grows from the center of a fixed 100-pixel square. Attaching
 * the view starts a linear ValueAnimator. Each update scales radius and invalidates the view, so
 * onDraw repaints the circle at the new size. Detaching cancels and drops the animator, and the
 * attached flag stops a repeated attach callback from restarting the animation.
 */
package ai.calvalia.common.floatwindow.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

/**
 * Draws a filled circle whose radius is animated while the view is attached to a window.
 */
internal class RippleView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.holo_red_light)
        style = Paint.Style.FILL
    }

    private var radius = 0F
    private val baseRadius = 50F
    private var animator: ValueAnimator? = null

    private val duration = 1000L
    /** How long the ripple runs in all, in passes of [duration]. */
    private val totalDuration = 3000L
    private var attached = false

    private val size get() = (baseRadius * 2).toInt()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (attached) return
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = this@RippleView.duration
            // Two repeats after the first pass: 3000 / 1000 - 1 = 2, so the circle grows three
            // times, one second each.
            repeatCount = (totalDuration / this@RippleView.duration).toInt() - 1
            interpolator = LinearInterpolator()
            addUpdateListener { value ->
                val v = value.animatedValue as Float
                // Radius climbs from 0 to 50 in each pass. After the last pass it stays at 50, so
                // the full circle remains drawn.
                radius = v * baseRadius
                invalidate()
            }
        }.also { it.start() }
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        animator?.cancel()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until the first update sets a positive radius.
        if (radius > 0) {
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                radius,
                paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs, so the view is always 100 by 100 pixels.
        setMeasuredDimension(size, size)
    }
}
