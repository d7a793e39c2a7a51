/*
 * Gives a view a rounded-rectangle outline covering its current full size with the given corner
 * radius, so outline clipping and elevation shadows follow the rounded corners.
 */
package ai.calvalia.recorder.ui.command

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 圆角外轮廓提供器
 */
class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
