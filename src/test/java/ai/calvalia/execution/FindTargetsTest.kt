package ai.calvalia.execution

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.execution.coroutine.ScriptExecutor
import app.network2.ApiConfig
import app.script.ElementWrapper
import app.vision.ScreenCapture
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FindTargetsTest {
    private lateinit var service: ExecutionService
    private lateinit var rowA: AccessibilityNodeInfo
    private lateinit var rowB: AccessibilityNodeInfo
    private lateinit var toggleA: AccessibilityNodeInfo
    private lateinit var toggleB: AccessibilityNodeInfo
    private lateinit var root: AccessibilityNodeInfo

    private fun node(cls: String, id: String?, bounds: Rect, text: String? = null, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo.obtain().apply {
            packageName = "com.demo"
            className = cls
            viewIdResourceName = id
            this.text = text
            setBoundsInScreen(bounds)
            isVisibleToUser = true
            children.forEach { shadowOf(this).addChild(it) }
        }

    /** Two settings rows: label and toggle each, the same ids in both. */
    @Before
    fun setUp() {
        AppInfoHelper.appContext = RuntimeEnvironment.getApplication()
        service = Robolectric.buildService(ExecutionService::class.java).create().get()
        service.onServiceConnected()
        shadowOf(service).setCanDispatchGestures(true)
        toggleA = node("android.widget.Switch", "com.demo:id/toggle", Rect(200, 50, 260, 110)).apply { isClickable = true }
        toggleB = node("android.widget.Switch", "com.demo:id/toggle", Rect(200, 250, 260, 310)).apply { isClickable = true }
        rowA = node("android.widget.LinearLayout", "com.demo:id/row", Rect(0, 40, 300, 120), null,
            node("android.widget.TextView", "com.demo:id/label", Rect(10, 50, 150, 110), "Wi-Fi"), toggleA).apply { isClickable = true }
        rowB = node("android.widget.LinearLayout", "com.demo:id/row", Rect(0, 240, 300, 320), null,
            node("android.widget.TextView", "com.demo:id/label", Rect(10, 250, 150, 310), "蓝牙"), toggleB).apply { isClickable = true }
        root = node("android.widget.FrameLayout", null, Rect(0, 0, 320, 470), null, rowA, rowB)
        shadowOf(service).setRootInActiveWindow(root)
    }

    private fun run(script: String): CommandResult {
        var result: CommandResult? = null
        service.commandRunner.run(script, emptyMap()) { result = it }
        val end = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    private fun context(node: AccessibilityNodeInfo): String {
        val element = AccessibilityElement.create(root, null, null, false)
        val target = element.findByViewId(node.viewIdResourceName).first { it.bounds == Rect().also(node::getBoundsInScreen) }
        return UrlCodec.encodeUrl(GsonUtils.toJson2(ElementWrapper(target).getIdContext()))
    }

    @Test
    fun findsByViewIdPathWithIndexAndContext() {
        assertTrue(run("ACTION_CLICK --id=com.demo:id/row[1]-com.demo:id/toggle").success)
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(toggleB).performedActions)
        // The recorded id is gone: the context picks the toggle next to "蓝牙".
        assertTrue(run("ACTION_CLICK --id=com.demo:id/switch_old#${context(toggleB)}").success)
        assertEquals(2, shadowOf(toggleB).performedActions.size)
        assertTrue(shadowOf(toggleA).performedActions.isEmpty())
    }

    @Test
    fun findsByText() {
        assertTrue(run("ACTION_CLICK --text=蓝牙").success)
        // The label is not clickable: its row is clicked.
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(rowB).performedActions)
    }

    @Test
    fun findsByTemplateImageInScreenshot() {
        val metrics = service.resources.displayMetrics
        val shot = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        shot.eraseColor(Color.WHITE)
        val random = Random(7)
        for (x in 200 until 260) for (y in 250 until 310) shot.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
        val template = File(service.cacheDir, "tp.png")
        template.outputStream().use { Bitmap.createBitmap(shot, 200, 250, 60, 60).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ScreenCapture.bitmap = shot
        ScreenCapture.lastCaptureTime = System.currentTimeMillis() + 60_000
        val result = run("ACTION_CLICK --close_dialog=0 --id=com.demo:id/gone --idle_timeout=3000 --shot_url=file://${template.absolutePath}" +
                " --shot_rect=200,250,260,310 --screen_size=${metrics.widthPixels}x${metrics.heightPixels}")
        assertTrue(result.toString(), result.success)
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(toggleB).performedActions)
    }

    @Test
    fun asksTheLlmWhenNothingMatches() {
        val prompts = ArrayList<String>()
        val llm = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        llm.createContext("/phoneservice/screen_action/") { ex ->
            prompts.add(GsonUtils.gson.fromJson(ex.requestBody.reader(), Map::class.java)["prompt"] as String)
            val body = """{"status":1,"action":"tap","x":200,"y":250,"w":60,"h":60,"message":"ok"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        llm.start()
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:${llm.address.port}/"
            ScreenCapture.bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
            ScreenCapture.lastCaptureTime = System.currentTimeMillis() + 60_000
            assertTrue(run("ACTION_LLM_ACTION --on_fail=break --close_dialog=0 --pkg= --id= --idle_timeout=3000 打开%20蓝牙").success)
            assertEquals(listOf("打开 蓝牙"), prompts)
            val gesture = shadowOf(service).gesturesDispatched.single().description()
            assertEquals(1, gesture.strokeCount)
        } finally {
            llm.stop(0)
        }
    }

    @Test
    fun monitorSeesContentChange() {
        val executor = ScriptExecutor()
        service.uiChecker.listener = executor
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED))
        var message: String? = null
        val end = System.currentTimeMillis() + 10_000
        while (message == null && System.currentTimeMillis() < end) {
            shadowOf(service.uiChecker.timerHandler.looper).idleFor(Duration.ofMillis(400))
            message = executor.channel.tryReceive().getOrNull()
            Thread.sleep(10)
        }
        assertEquals("onUIChanged", message)
        assertTrue(!service.monitorFlag.value)
    }
}
