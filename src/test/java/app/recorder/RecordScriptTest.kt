package app.recorder

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.model.Shortcut
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.FrameLayout
import app.skill.SkillsTestSupport
import callback.ScriptCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecordScriptTest {
    private fun node(id: String, bounds: Rect, vararg children: AccessibilityNodeInfo) = AccessibilityNodeInfo.obtain().apply {
        packageName = "com.demo"; className = "android.widget.Button"; viewIdResourceName = id
        setBoundsInScreen(bounds); isVisibleToUser = true; isEnabled = true
        children.forEach { shadowOf(this).addChild(it) }
    }

    private fun event(type: Int, pkg: String, cls: String, source: AccessibilityNodeInfo? = null, text: String? = null) =
        AccessibilityEvent.obtain(type).apply {
            packageName = pkg; className = cls; eventTime = android.os.SystemClock.uptimeMillis() + 1
            text?.let { this.text.add(it) }
            source?.let { shadowOf(this).setSourceNode(it) }
        }

    /** J15: launcher -> app, a click and two edits become command lines with uploaded shots on stop. */
    @Test
    fun recordsEventsIntoCommandLines() {
        AppInfoHelper.appContext = RuntimeEnvironment.getApplication()
        SkillsTestSupport.login("rec-device")
        val service = Robolectric.buildService(ExecutionService::class.java).create().get()
        service.onServiceConnected()
        val pm = shadowOf(service.packageManager)
        val home = ComponentName("com.launcher", "com.launcher.Home")
        val main = ComponentName("com.demo", "com.demo.Main")
        pm.addActivityIfNotPresent(home)
        pm.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) })
        pm.addActivityIfNotPresent(main)
        val ok = node("com.demo:id/ok", Rect(10, 10, 110, 60)).apply { text = "ok" }
        val input = node("com.demo:id/input", Rect(10, 100, 300, 150)).apply { className = "android.widget.EditText" }
        shadowOf(service).setRootInActiveWindow(node("com.demo:id/root", Rect(0, 0, 320, 480), ok, input))
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, home.packageName, home.className))

        var closed = false
        val window = RecordFloatingWindow(service, object : ScriptCallback {
            override fun invoke(build: suspend () -> List<Shortcut.CommandItem>?) { buildRef = build }
        }, { closed = true })
        val view = window.createView(service, FrameLayout(service))
        val start = view.findViewById<Button>(R.id.btn_start)
        start.performClick()
        // The device's screen as the snapshot thread would have stored it (nodes off a device are sealed, these are not).
        val shot = android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)
        app.script.ScreenshotCache.instance.snapshots[android.os.SystemClock.uptimeMillis()] = app.script.Snapshot(service.getRootNode(false)!!, shot)
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, main.packageName, main.className))
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.demo", "android.widget.Button", ok))
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "com.demo", "android.widget.EditText", input, "h"))
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "com.demo", "android.widget.EditText", input, "hi"))
        start.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(closed)
        assertTrue(service.eventListeners.isEmpty())
        val items = runBlocking { buildRef!!() }!!
        assertEquals(3, items.size)
        assertTrue(items[0].text, items[0].text.startsWith("ACTION_OPEN_HOME") && items[0].text.contains("--pkg=com.demo"))
        assertTrue(items[1].text, items[1].text.startsWith("ACTION_CLICK") && items[1].text.contains("com.demo:id/ok"))
        assertTrue(items[2].text, items[2].text.startsWith("ACTION_SET_TEXT") && items[2].text.contains("hi"))
        assertTrue(items[1].shot, items[1].shot.startsWith("http://127.0.0.1"))
        assertTrue(items[2].shot, items[2].shot.startsWith("http://127.0.0.1"))
    }

    private var buildRef: (suspend () -> List<Shortcut.CommandItem>?)? = null
}
