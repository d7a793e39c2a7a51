package ai.calvalia.common.floatwindow

import ai.calvalia.common.floatwindow.view.MoveableLayout
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import floatsupport.ExecuteContinuation
import floatsupport.ScriptBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MoveableLayoutTest {

    private fun touch(root: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /** J26: in view mode (MainSetup's floatingParams) a drag moves the panel and release snaps it to an edge. */
    @Test
    fun dragMovesThePanelAndReleaseSnapsToAnEdge() {
        val context = RuntimeEnvironment.getApplication()
        val width = context.resources.displayMetrics.widthPixels
        val root = FrameLayout(context)
        val panel = MoveableLayout(context)
        panel.addView(View(context).apply { isClickable = true }, ViewGroup.LayoutParams(100, 100))
        val params = FrameLayout.LayoutParams(100, 100, Gravity.END or Gravity.TOP)
        panel.floatingParams = params
        root.addView(panel, params)
        val layout = {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, width, 800)
        }
        layout()

        val x = width - 50f
        touch(root, MotionEvent.ACTION_DOWN, x, 50f)
        touch(root, MotionEvent.ACTION_MOVE, x - 40f, 60f)
        touch(root, MotionEvent.ACTION_MOVE, x - (width - 100f), 80f)
        assertEquals(width - 100, params.marginEnd)
        assertEquals(30, params.topMargin)
        touch(root, MotionEvent.ACTION_UP, x - (width - 100f), 80f)
        assertEquals(width - 100, params.marginEnd)
        assertSame(ExecuteContinuation, panel.edge)
        layout()

        touch(root, MotionEvent.ACTION_DOWN, 60f, 80f)
        touch(root, MotionEvent.ACTION_MOVE, 100f, 80f)
        touch(root, MotionEvent.ACTION_MOVE, 60f + width / 2 + 20f, 80f)
        touch(root, MotionEvent.ACTION_UP, 60f + width / 2 + 20f, 80f)
        assertEquals(0, params.marginEnd)
        assertSame(ScriptBuilder, panel.edge)
    }
}
