package ai.calvalia.execution

import ai.calvalia.execution.command.CommandResult
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Looper
import android.view.accessibility.AccessibilityNodeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScriptRunTest {
    private lateinit var service: ExecutionService
    private lateinit var ok: AccessibilityNodeInfo
    private lateinit var input: AccessibilityNodeInfo
    private lateinit var list: AccessibilityNodeInfo

    private fun node(cls: String, id: String?, bounds: Rect, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo.obtain().apply {
            packageName = "com.demo"
            className = cls
            viewIdResourceName = id
            setBoundsInScreen(bounds)
            isVisibleToUser = true
            isEnabled = true
            children.forEach { shadowOf(this).addChild(it) }
        }

    @Before
    fun setUp() {
        ai.calvalia.common.utils.AppInfoHelper.appContext = org.robolectric.RuntimeEnvironment.getApplication()
        service = Robolectric.buildService(ExecutionService::class.java).create().get()
        service.onServiceConnected()
        ok = node("android.widget.Button", "com.demo:id/ok", Rect(0, 0, 100, 50)).apply { isClickable = true; text = "确定" }
        input = node("android.widget.EditText", "com.demo:id/input", Rect(0, 60, 300, 110)).apply { isEditable = true }
        list = node("androidx.recyclerview.widget.RecyclerView", "com.demo:id/list", Rect(0, 120, 300, 400)).apply { isScrollable = true }
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, Rect(0, 0, 300, 400), ok, input, list))
        val main = ComponentName("com.demo", "com.demo.Main")
        shadowOf(service.packageManager).addActivityIfNotPresent(main)
        shadowOf(service.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun run(script: String, params: Map<String, String> = emptyMap()): CommandResult {
        var result: CommandResult? = null
        service.commandRunner.run(script, params) { result = it }
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    private fun logResults() = File(service.commandRunner.logger!!.dir, "log.txt").readLines().filter { it.startsWith("result:") }

    /** Open app, click by view id, set text, wait, clipboard and scroll, each reported. */
    @Test
    fun runsScriptAgainstWindow() {
        val result = run(
            """
            ACTION_OPEN_HOME --on_fail=break --close_dialog=0 --pkg=com.demo --reset=1 --idle_timeout=500
            ACTION_CLICK --on_fail=break --close_dialog=0 --pkg=com.demo --id=com.demo:id/ok --idle_timeout=500
            ACTION_SET_TEXT --on_fail=break --close_dialog=0 --pkg=com.demo --id=com.demo:id/input --text={{q}}
            ACTION_WAIT --duration=100
            ACTION_SET_CLIPBOARD --text=copied%20text
            ACTION_SCROLL --pkg=com.demo --id=com.demo:id/list --mode=forward
            """.trimIndent(), mapOf("q" to "hello world")
        )
        assertTrue(result.toString(), result.success)
        val started = shadowOf(service).nextStartedActivity
        assertEquals("com.demo", started.component?.packageName)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).performedActions)
        val setText = shadowOf(input).performedActionsWithArgs.single()
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, setText.first)
        assertEquals("hello world", setText.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString())
        val clipboard = service.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copied text", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(listOf(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.id), shadowOf(list).performedActions)
        assertEquals(6, logResults().size)
        assertTrue(logResults().all { it.contains("success=true") })
    }

    @Test
    fun unknownActionEndsRunBeforeAnything() {
        val result = run("ACTION_CLICK --id=com.demo:id/ok\nACTION_FLY --pkg=com.demo")
        assertFalse(result.success)
        assertEquals(1, result.code)
        assertTrue(shadowOf(ok).performedActions.isEmpty())
    }

    @Test
    fun missingTargetContinuesOrBreaks() {
        val missing = "ACTION_CLICK --close_dialog=0 --id=com.demo:id/gone --idle_timeout=300"
        val goOn = run("$missing --on_fail=continue\nACTION_CLICK --id=com.demo:id/ok")
        assertTrue(goOn.success)
        assertEquals(1, shadowOf(ok).performedActions.size)

        val stop = run("$missing --on_fail=break\nACTION_CLICK --id=com.demo:id/ok")
        assertFalse(stop.success)
        assertTrue(stop.data!!.contains("com.demo:id/gone"))
        assertEquals(1, shadowOf(ok).performedActions.size)
        assertEquals(listOf("result: success=false, code=1, data=node(id=com.demo:id/gone, text=null) not found"), logResults())
    }
}
