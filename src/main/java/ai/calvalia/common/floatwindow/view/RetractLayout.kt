package ai.calvalia.common.floatwindow.view

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import floatsupport.ChooseImageView

/**
 * 收纳布局基类：在 [MoveableLayout] 基础上增加「展开 / 收纳」状态与动画。
 *
 * 收纳行为：
 * - **展开**：通过 ViewPropertyAnimator 将 [retractContainer] 平移回原位并 scale 到 1。
 *
 * 子类需：
 * - 在 addView(View) 中首次调用 super.addView() 将 [retractContainer] 加入布局；
 * - 将收纳专用的图标 View 赋给 [retractedView]；
 * - 业务内容作为子 View 加入 [retractContainer]。
 */
open class RetractLayout(context: Context) : MoveableLayout(context) {

    companion object {
        const val AIR_RETRACT_DEFAULT = 0
    }

    /**
     * 内部收纳区容器：业务内容即嵌入至此。
     */
    var retractContainer: FrameLayout = FrameLayout(context)
    /** 收纳状态：true 为收纳态，false 为展开态 */
    val retractedState: MutableLiveData<Boolean> = MutableLiveData(false)
    /** 收纳态显示的图标 View，由子类装配 */
    var retractedView: View? = null

    /**
     * 展开收纳区：将 [retractContainer] 平移回原位并 scale 到 1，仅在悬浮窗模式下生效。
     */
    fun expand() {
        // Has an effect only in window mode. In view mode the call does nothing.
        if (this.windowLayoutParams != null) {
            // In window mode, only a FloatingWindowContainer may call this. Any other subclass
            // throws ClassCastException here.
            val container = this as FloatingWindowContainer
            // Runs over 300 ms. The start and end actions receive the container, with 0 and 1
            // passed to separate them.
            this.retractContainer.animate()
                .translationX(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300)
                .withStartAction(ChooseImageView(container, 0))
                .withEndAction(ChooseImageView(container, 1))
                .start()
        }
    }
}
