package app.recorder

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.R as AppR
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.service.RecorderService
import ai.calvalia.recorder.ui.command.CommandListFragment
import ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import app.skill.SkillsTestSupport
import callback.ScriptCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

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

    private lateinit var service: ExecutionService
    private val home = ComponentName("com.launcher", "com.launcher.Home")
    private val main = ComponentName("com.demo", "com.demo.Main")
    private val ok = node("com.demo:id/ok", Rect(10, 10, 110, 60)).apply { text = "ok" }
    private val input = node("com.demo:id/input", Rect(10, 100, 300, 150)).apply { className = "android.widget.EditText" }

    /** The device: the launcher as home, com.demo's window (a button and a field) on screen, the launcher in front. */
    private fun setUpDevice() {
        AppInfoHelper.appContext = RuntimeEnvironment.getApplication()
        SkillsTestSupport.login("rec-device")
        service = Robolectric.buildService(ExecutionService::class.java).create().get()
        service.onServiceConnected()
        val pm = shadowOf(service.packageManager)
        pm.addActivityIfNotPresent(home)
        pm.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) })
        pm.addActivityIfNotPresent(main)
        shadowOf(service).setRootInActiveWindow(node("com.demo:id/root", Rect(0, 0, 320, 480), ok, input))
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, home.packageName, home.className))
    }

    /** The device's screen as the snapshot thread would have stored it (nodes off a device are sealed, these are not). */
    private fun storeSnapshot() {
        val shot = android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)
        app.script.ScreenshotCache.instance.snapshots[android.os.SystemClock.uptimeMillis()] = app.script.Snapshot(service.getRootNode(false)!!, shot)
    }

    /** Launcher -> app, a click and two edits become command lines with uploaded shots on stop. */
    @Test
    fun recordsEventsIntoCommandLines() {
        setUpDevice()

        var closed = false
        val window = RecordFloatingWindow(service, object : ScriptCallback {
            override fun invoke(build: suspend () -> List<Shortcut.CommandItem>?) { buildRef = build }
        }, { closed = true })
        val view = window.createView(service, FrameLayout(service))
        val start = view.findViewById<Button>(R.id.btn_start)
        start.performClick()
        storeSnapshot()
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

    /** ShortcutDetailActivity's command step with the record item of its command list pressed. */
    private fun pressRecord(): Triple<ShortcutDetailActivity, ShortcutCommandFragment, CommandListFragment> {
        val intent = Intent(service, ShortcutDetailActivity::class.java).putExtra("shortcut", Shortcut.createDefaultShortcut()).putExtra("edit_mode", true)
        val activity = Robolectric.buildActivity(ShortcutDetailActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(AppR.id.activity_crash) as NavHostFragment
        val step = host.childFragmentManager.primaryNavigationFragment as ShortcutCommandFragment
        val list = step.childFragmentManager.findFragmentById(AppR.id.command_list_container) as CommandListFragment
        list.requireView().findViewById<BottomNavigationView>(AppR.id.action_bar).selectedItemId = AppR.id.command_selection_button_copy
        return Triple(activity, step, list)
    }

    /** The command list's record item opens the window; a click recorded there lands in the list on stop. */
    @Test
    fun recordItemLoadsLinesIntoCommandList() {
        setUpDevice()
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, main.packageName, main.className))
        val (_, step, list) = pressRecord()
        val window = list.commandRecorder.window!!
        window.recordButton.performClick()
        storeSnapshot()
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.demo", "android.widget.Button", ok))
        window.recordButton.performClick()

        val texts = SkillsTestSupport.waitFor { step.shortcut.commandTexts.takeIf { it.isNotEmpty() } }
        assertTrue(texts, texts.startsWith("ACTION_CLICK") && texts.contains("com.demo:id/ok") && !texts.contains("\n"))
        assertEquals(texts, list.fastAdapter.getAdapterItem(0).commandText)
        assertFalse(list.commandRecorder.isShown)
    }

    /** Below Android 11 the record item starts RecorderService and asks for screen capture first; no window opens before the answer. */
    @Test
    fun recordItemAsksForScreenCaptureBelowAndroid11() {
        setUpDevice()
        ShadowSettings.setCanDrawOverlays(true)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            val (activity, _, list) = pressRecord()
            assertEquals(RecorderService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
            assertEquals(activity.mediaProjectionManager!!.createScreenCaptureIntent().component, shadowOf(activity).nextStartedActivityForResult.intent.component)
            assertFalse(list.commandRecorder.isShown)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }

    private var buildRef: (suspend () -> List<Shortcut.CommandItem>?)? = null
}
