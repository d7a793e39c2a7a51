/*
 * Sends content views into retractContainer instead of adding them to itself. The first addView
 * attaches retractContainer. When windowLayoutParams is already set at that point, it also
 * attaches a hidden rounded icon card stored as retractedView. For that reason, the window mode
 * and retractIconRes must be set before any content is added. On attach, the container installs
 * the host context's lifecycle and saved-state owners on the view tree.
 */
package ai.calvalia.common.floatwindow.view

import ai.calvalia.common.utils.dp
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import R.DispatchingClickListener

/**
 * 悬浮窗容器：可拖动，并负责将业务内容挂载到收纳区。
 *
 * 结构：
 * ```text
 * FloatingWindowContainer (FrameLayout)
 * ├── FrameLayout (retractContainer) ← 内容区，子 View 通过 addView() 加入
 * └── CardView (retractedView)       ← 收纳态时显示的图标，仅悬浮窗模式下创建
 * ```
 *
 * 职责拆分：
 * - [MoveableLayout]：拖动逻辑，吸附到屏幕左/右边缘
 * - [RetractLayout]：展开动画与收纳状态
 * - 本类：组装容器、向 [retractContainer] 转发 addView / removeView
 */
class FloatingWindowContainer(context: Context) : RetractLayout(context) {

    /**
     * Shared by all instances and read only when the card is built, so a change affects only
     * containers whose first addView comes after it.
     */
    companion object {
        /** 收纳态时显示的图标资源 */
        var retractIconRes: Int = 0
    }

    /**
     * 子 View 通过 addView() 转发到收纳内容区
     */
    override fun addView(child: View) {
        // A null parent marks the first call. Later calls skip the setup and only add the child.
        if (retractContainer.parent == null) {
            val padding = dp(6)
            retractContainer.setPadding(padding, padding, padding, padding)
            // super.addView(View) goes through ViewGroup's index overload rather than this
            // override, so the container is added to this layout itself with no recursion.
            super.addView(retractContainer)

            if (windowLayoutParams != null) {
                val cardView = CardView(context)
                cardView.isVisible = false
                cardView.radius = dp(12).toFloat()
                cardView.cardElevation = 0f
                cardView.useCompatPadding = false
                cardView.layoutParams = FrameLayout.LayoutParams(dp(24), dp(24))
                cardView.setOnClickListener(DispatchingClickListener(this, 16))

                val imageView = ImageView(cardView.context)
                imageView.setImageResource(retractIconRes)
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                cardView.addView(imageView)

                retractedView = cardView
                super.addView(retractedView)
            }
        }
        retractContainer.addView(child)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 根据当前 host context 设置 lifecycle / savedState
        (context as? LifecycleOwner)?.let { setViewTreeLifecycleOwner(it) }
        (context as? SavedStateRegistryOwner)?.let { setViewTreeSavedStateRegistryOwner(it) }
    }

    override fun removeView(view: View) {
        // Only views inside retractContainer are removed. Passing retractContainer or
        // retractedView removes nothing.
        retractContainer.removeView(view)
    }
}
