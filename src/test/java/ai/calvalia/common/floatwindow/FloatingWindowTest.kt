package ai.calvalia.common.floatwindow

import ai.calvalia.common.floatwindow.view.FloatingWindowContainer
import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.floatwindow.FloatingWindowManager
import floating.FloatingViewFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatingWindowTest {

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(t, t, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The container MainSetup installs takes the shown window; a drag moves it and it snaps to the nearer edge. */
    @Test
    fun containerHoldsTheWindowAndSnapsToAnEdgeAfterADrag() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        // As MainSetup installs it in the main screen
        FloatingWindowManager.uninstall()
        val container = FloatingWindowContainer(activity)
        val params = FrameLayout.LayoutParams(-2, -2).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        container.floatingParams = params
        root.addView(container, params)
        FloatingWindowManager.container = container

        val content = object : FloatingViewFactory {
            override fun createView(context: Context, parent: ViewGroup): View = TextView(context).apply { text = "录制" }
            override fun isFocusable() = false
        }
        FloatingWindowManager.show(activity, content)
        assertSame(container.retractContainer, (container.retractContainer.getChildAt(0) as TextView).parent)
        assertEquals("录制", (container.retractContainer.getChildAt(0) as TextView).text)

        val width = activity.resources.displayMetrics.widthPixels
        // Dragged left past the middle: it snaps to the left edge (marginEnd = screen width - own width)
        touch(container, MotionEvent.ACTION_DOWN, width - 10f, 300f)
        touch(container, MotionEvent.ACTION_MOVE, 60f, 340f)
        assertEquals(width - 70, params.marginEnd)
        assertEquals(40, params.topMargin)
        touch(container, MotionEvent.ACTION_UP, 60f, 340f)
        assertEquals(width - container.width, params.marginEnd)

        // A short drag from there keeps it on the left; a drag back right snaps it to the right edge
        touch(container, MotionEvent.ACTION_DOWN, 60f, 340f)
        touch(container, MotionEvent.ACTION_MOVE, width - 20f, 340f)
        touch(container, MotionEvent.ACTION_UP, width - 20f, 340f)
        assertEquals(0, params.marginEnd)

        FloatingWindowManager.hide()
        assertEquals(0, container.retractContainer.childCount)
    }
}
