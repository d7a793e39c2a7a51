package floatsupport

import ai.calvalia.common.floatwindow.view.FloatingWindowContainer

/**
 * The start (kind 0) and end (other kinds) actions of RetractLayout.expand's animation: the start
 * shows the content and hides the retracted icon, the end marks the container expanded.
 */
class ChooseImageView(private val container: FloatingWindowContainer, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            container.retractContainer.visibility = android.view.View.VISIBLE
            container.retractedView?.visibility = android.view.View.GONE
        } else {
            container.retractedState.value = false
        }
    }
}
