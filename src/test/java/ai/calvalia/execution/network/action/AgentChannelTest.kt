package ai.calvalia.execution.network.action

import agentserver.AgentServer
import ai.calvalia.execution.ExecutionService
import android.graphics.Rect
import android.os.Looper
import android.view.accessibility.AccessibilityNodeInfo
import app.config.AppMap
import app.config.Page
import app.config.Script
import app.dish.DishOperationService
import app.dish.ServiceResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import expression.ExpressionFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AgentChannelTest {
    private val server = AgentServer().start()
    private lateinit var client: ActionClient
    private lateinit var ok: AccessibilityNodeInfo
    private lateinit var input: AccessibilityNodeInfo

    private fun node(cls: String, id: String?, bounds: Rect, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo.obtain().apply {
            packageName = "com.demo"; className = cls; viewIdResourceName = id
            setBoundsInScreen(bounds); isVisibleToUser = true; isEnabled = true
            children.forEach { shadowOf(this).addChild(it) }
        }

    @Before
    fun setUp() {
        ai.calvalia.common.utils.AppInfoHelper.appContext = org.robolectric.RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(ExecutionService::class.java).create().get()
        service.onServiceConnected()
        ok = node("android.widget.Button", "com.demo:id/ok", Rect(0, 0, 100, 50)).apply { isClickable = true }
        input = node("android.widget.EditText", "com.demo:id/input", Rect(0, 60, 300, 110)).apply { isEditable = true }
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, Rect(0, 0, 300, 400), ok, input))
        client = ActionClient(server.url, keepAliveMs = 200)
        client.connect()
        server.awaitDevice(5_000)!!
        until { client.connected }
    }

    @After
    fun tearDown() {
        client.close()
        server.shutdown()
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    private fun answer(seqId: String): JsonObject {
        var answer: JsonObject? = null
        until { answer = answer ?: server.awaitAnswer(seqId, 5); answer != null }
        return answer!!
    }

    private fun script(id: String, commands: String, cancellable: Boolean = false) = JsonParser.parseString(
        """{"script":{"id":"$id","name":"s$id","commands":${JsonParser.parseString("\"" + commands.replace("\n", "\\n") + "\"")},
           "params":{"q":"hi"},"cancellable":$cancellable}}"""
    ).asJsonObject

    /** J20: the app answers keepalive, sends its own, runs an exec_agent script on the window and answers with the result. */
    @Test
    fun answersKeepaliveAndRunsScript() {
        assertTrue(answer(server.request("keepalive", null)).get("status").asBoolean)
        until { server.received.any { it.get("action").asString == "keepalive" } }

        val exec = answer(server.request("exec_agent", script("1",
            "ACTION_CLICK --close_dialog=0 --id=com.demo:id/ok\nACTION_SET_TEXT --close_dialog=0 --id=com.demo:id/input --text={{q}}")))
        assertTrue(exec.toString(), exec.get("status").asBoolean)
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).performedActions)
        assertEquals("hi", shadowOf(input).performedActionsWithArgs.single().second
            .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString())
    }

    /** Cancel stops a cancellable script before its next command and answers both requests. */
    @Test
    fun cancelsRunningScript() {
        val exec = server.request("exec_agent", script("2", "ACTION_WAIT --duration=1000\nACTION_CLICK --id=com.demo:id/ok", true))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        val cancel = answer(server.request("cancel", """{"app_id":"com.demo","cancel_seq_id":"$exec"}"""))
        assertTrue(cancel.get("status").asBoolean)
        val execAnswer = answer(exec)
        assertFalse(execAnswer.get("status").asBoolean)
        assertEquals(ActionHandler.CANCELLED, execAnswer.get("code").asInt)
        Thread.sleep(1200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(ok).performedActions.isEmpty())
        assertFalse(answer(server.request("cancel", """{"app_id":"com.demo","cancel_seq_id":"$exec"}""")).get("status").asBoolean)
    }

    /** J21: the ordering agent plans home -> shop over the map and runs both scripts through the channel. */
    @Test
    fun orderingAgentPlansPathAndRunsScripts() {
        val map = AppMap(
            listOf(Page("home", null), Page("shop", null)),
            listOf(
                Script("home", "", "home", "ACTION_CLICK --close_dialog=0 --id=com.demo:id/ok", 1, false, null, null, null),
                Script("enter_shop", "home", "shop", "ACTION_SET_TEXT --close_dialog=0 --id=com.demo:id/input --text={{shop}}",
                    1, false, mapOf("shop" to ExpressionFactory.create("caller.shop")), null, null),
            ),
        )
        val agent = DishOperationService(map, 10_000, ScriptAction(client))
        var result: Any? = null
        thread { result = runBlocking { agent.execute("enter_shop", """{"shop":"KFC"}""", "r1") } }
        until { result != null }
        assertTrue(result.toString(), (result as ServiceResult).success)
        assertEquals(listOf("home", "enter_shop"), server.received.filter { it.get("action").asString == "exec_agent" }
            .map { it.getAsJsonObject("data").getAsJsonObject("script").get("name").asString })
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).performedActions)
        assertEquals("KFC", shadowOf(input).performedActionsWithArgs.single().second
            .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString())
    }
}
