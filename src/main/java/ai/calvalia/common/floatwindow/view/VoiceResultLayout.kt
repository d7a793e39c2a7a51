/*
 * FrameLayout for a floating result window that carries WindowManager layout params, initially
 * null.
 */
package ai.calvalia.common.floatwindow.view

import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * 结果显示悬浮窗容器
 */
internal class VoiceResultLayout(context: Context) : FrameLayout(context) {

    var windowLayoutParams: WindowManager.LayoutParams? = null

}
