package ai.calvalia.common.floatwindow

import ai.calvalia.common.floatwindow.view.FloatingWindowContainer
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.floatwindow.FloatingWindowManager
import floating.VoiceState2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatingWindowTest {

    /** J26: show() opens the content in a window-mode container; its retracted icon expands it; dismiss() closes it. */
    @Test
    fun overlayWindowExpandsFromItsIconAndCloses() {
        val context = RuntimeEnvironment.getApplication()
        val content = object : VoiceState2 {
            override fun createView(context: Context, parent: ViewGroup): View = TextView(context).apply { text = "录制" }
            override fun isFocusable() = false
        }
        FloatingWindowManager.show(context, content)
        val wm = shadowOf(context.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl
        val window = wm.views.single() as FloatingWindowContainer
        assertEquals("录制", (window.retractContainer.getChildAt(0) as TextView).text)

        window.retractedState.value = true
        window.retractContainer.visibility = View.INVISIBLE
        window.retractedView!!.visibility = View.VISIBLE
        window.retractedView!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals(View.VISIBLE, window.retractContainer.visibility)
        assertEquals(View.GONE, window.retractedView!!.visibility)
        assertEquals(false, window.retractedState.value)

        FloatingWindowManager.dismiss(content)
        assertTrue(wm.views.isEmpty())
    }
}
