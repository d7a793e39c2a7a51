package app.floatwindow

import ai.calvalia.common.floatwindow.view.FloatingWindowContainer
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import floating.VoiceState2

/**
 * Holds the app's floating containers: the in-app one MainSetup installs in the activity's root,
 * and the overlay windows that show() opens from the accessibility service.
 */
object FloatingWindowManager {

    var container: FloatingWindowContainer? = null

    private val windows = HashMap<VoiceState2, FloatingWindowContainer>()

    /** Takes the in-app container out of its parent. */
    fun uninstall() {
        container?.let { (it.parent as? ViewGroup)?.removeView(it) }
        container = null
    }

    /** Opens content in an accessibility overlay window, draggable and snapping to an edge. */
    fun show(context: Context, content: VoiceState2) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        if (!content.isFocusable()) flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
            flags,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        val window = FloatingWindowContainer(context)
        window.windowManager = windowManager
        window.windowLayoutParams = params
        window.addView(content.createView(context, window.retractContainer))
        windowManager.addView(window, params)
        windows[content] = window
    }

    /** Closes the window show() opened for content. */
    fun dismiss(content: VoiceState2) {
        val window = windows.remove(content) ?: return
        window.windowManager?.removeView(window)
    }
}
