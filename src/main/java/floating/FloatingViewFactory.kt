package floating

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Content of a floating window that FloatingWindowManager.show puts in a window-mode container.
 */
interface FloatingViewFactory {
    fun createView(context: Context, parent: ViewGroup): View

    /** Whether the window takes key input focus. */
    fun isFocusable(): Boolean = true

    /** A cacheable window's view is made once and shown again. */
    fun isCacheable(): Boolean = false
}
