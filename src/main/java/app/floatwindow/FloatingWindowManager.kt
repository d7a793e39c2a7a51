package app.floatwindow

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.voice.VoiceRepository
import floating.FloatingViewFactory

/**
 * Shows one floating window at a time: inside the app's container while MainSetup has one
 * installed, else as an overlay window of the system (an accessibility overlay from the service).
 */
object FloatingWindowManager {
    /** The FloatingWindowContainer MainSetup installs in the main screen. */
    var container: ViewGroup? = null
    var current: FloatingViewFactory? = null
        private set
    private var view: View? = null
    private var overlay: FrameLayout? = null
    private val cache = HashMap<FloatingViewFactory, View>()

    fun show(context: Context, factory: FloatingViewFactory) {
        hide()
        val host = container
        val parent: ViewGroup = host ?: FrameLayout(context).also { overlay = it }
        // Compose windows need a lifecycle and saved state, which a window of its own does not
        // take from its context (a service has neither).
        if (host == null) {
            parent.setViewTreeLifecycleOwner(OverlayOwner)
            parent.setViewTreeSavedStateRegistryOwner(OverlayOwner)
        }
        val shown = cache[factory] ?: factory.createView(parent.context, parent)
        if (factory.isCacheable()) cache[factory] = shown
        parent.addView(shown)
        if (host == null) {
            val type = if (context is AccessibilityService) WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            var flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            if (!factory.isFocusable()) flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            val params = WindowManager.LayoutParams(-2, -2, type, flags, PixelFormat.TRANSLUCENT)
            params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(parent, params)
        }
        view = shown
        current = factory
    }

    fun hide() {
        val shown = view ?: return
        val window = overlay
        if (window != null) {
            window.removeView(shown)
            (window.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(window)
        } else {
            container?.removeView(shown)
        }
        view = null
        overlay = null
        current = null
    }

    /** Hides or brings back the voice window; the call screen hides it while in front. */
    fun setVisible(context: Context, repository: VoiceRepository, visible: Boolean) {
        repository.visible = visible
        if (visible) repository.refresh(context) else hide()
    }

    /** The overlay's owner while the app runs: always resumed, with no saved state to restore. */
    private object OverlayOwner : SavedStateRegistryOwner {
        private val registry = LifecycleRegistry(this)
        private val controller = SavedStateRegistryController.create(this)
        override val lifecycle: Lifecycle get() = registry
        override val savedStateRegistry get() = controller.savedStateRegistry

        init {
            controller.performRestore(null)
            registry.currentState = Lifecycle.State.RESUMED
        }
    }

    /** Takes the container out of its parent (a recreated activity installs a new one). */
    fun uninstall() {
        hide()
        container?.let { (it.parent as? ViewGroup)?.removeView(it) }
        container = null
        cache.clear()
    }
}
