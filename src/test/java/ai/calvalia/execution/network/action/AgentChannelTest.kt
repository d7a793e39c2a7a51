package ai.calvalia.execution.network.action

import agentserver.AgentServer
import ai.calvalia.execution.ExecutionService
import android.graphics.Rect
import android.os.Looper
import android.view.accessibility.AccessibilityNodeInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AgentChannelTest {
    private val server = AgentServer().start()
    private val controller = Robolectric.buildService(ExecutionService::class.java).create()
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
        ActionClient.serverUrl = server.url
        val service = controller.get()
        service.onServiceConnected()
        ok = node("android.widget.Button", "com.demo:id/ok", Rect(0, 0, 100, 50)).apply { isClickable = true }
        input = node("android.widget.EditText", "com.demo:id/input", Rect(0, 60, 300, 110)).apply { isEditable = true }
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, Rect(0, 0, 300, 400), ok, input))
        server.awaitDevice(5_000)!!
        until { service.actionClient.connected }
    }

    @After
    fun tearDown() {
        controller.destroy()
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

    /** The service's channel answers keepalive, runs an exec_agent script on the window and answers with the result. */
    @Test
    fun answersKeepaliveAndRunsScript() {
        assertTrue(answer(server.request("keepalive", null)).get("status").asBoolean)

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

    private val map = """{"pages":[{"name":"home"},{"name":"shop"}],"scripts":[
        {"name":"home","from_page":"","to_page":"home","commands":"ACTION_CLICK --close_dialog=0 --id=com.demo:id/ok","weight":1},
        {"name":"enter_shop","from_page":"home","to_page":"shop","weight":1,"params":{"shop":"caller.shop"},
         "commands":"ACTION_SET_TEXT --close_dialog=0 --id=com.demo:id/input --text={{shop}}"}]}"""

    private fun agent(operation: String, params: String) = JsonObject().apply {
        add("agent", JsonParser.parseString("""{"id":"a1","app_id":"com.demo","oss_version":1,"conversation_id":"c1","timestamp":0}""")
            .asJsonObject.apply {
                addProperty("name", operation)
                addProperty("params", params)
                addProperty("oss_url", server.map("com.demo", 1, map))
            })
    }

    private fun scriptsSent() = server.received.filter { it.get("action").asString == "exec_agent" }
        .map { it.getAsJsonObject("data").getAsJsonObject("script").get("name").asString }

    /** exec_agent with an agent: the ordering agent plans home -> shop over the agent's map and runs both scripts. */
    @Test
    fun agentPlansPathOverItsMapAndRunsScripts() {
        val result = answer(server.request("exec_agent", agent("enter_shop", """{"shop":"KFC"}""")))
        assertTrue(result.toString(), result.get("status").asBoolean)
        assertEquals(listOf("home", "enter_shop"), scriptsSent())
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).performedActions)
        assertEquals("KFC", shadowOf(input).performedActionsWithArgs.single().second
            .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString())
    }

    /** An unknown operation, or enter_shop without its shop, is refused before any script runs. */
    @Test
    fun agentRefusesBadOperations() {
        for ((operation, message) in listOf("fly" to "Unknown operationType", "enter_shop" to "shop is required")) {
            val result = answer(server.request("exec_agent", agent(operation, "{}")))
            assertFalse(result.get("status").asBoolean)
            assertTrue(result.toString(), result.get("message").asString.contains(message))
        }
        assertTrue(scriptsSent().isEmpty())
    }
}
