package span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Colour and text size of a link in ShortcutPatternFragment's command summary, with the values
 * for the pressed state kept beside the normal ones.
 */
class CatcherManager(
    private val color: Int,
    private val pressedColor: Int,
    private val size: Float,
    private val pressedSize: Float,
) : MetricAffectingSpan() {
    var pressed = false

    override fun updateDrawState(paint: TextPaint) {
        paint.color = if (pressed) pressedColor else color
        updateMeasureState(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.textSize = if (pressed) pressedSize else size
    }
}
