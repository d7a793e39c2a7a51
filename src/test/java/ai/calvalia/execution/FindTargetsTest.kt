package ai.calvalia.execution

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.execution.coroutine.ScriptExecutor
import app.script.ElementWrapper
import app.vision.ScreenCapture
import backend.BackendServer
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

    private fun run(script: String, tick: () -> Unit = {}): CommandResult {
        var result: CommandResult? = null
        service.commandRunner.run(script, emptyMap()) { result = it }
        val end = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < end) {
            tick()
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

    /** A white screenshot with each text drawn large (48 px) in black at its baseline start; the texts' bounds. */
    private fun screenshot(vararg texts: Pair<String, Point>): List<Rect> {
        val shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 48f; isAntiAlias = true }
        ScreenCapture.bitmap = shot
        ScreenCapture.lastCaptureTime = System.currentTimeMillis() + 60_000
        return texts.map { (text, at) ->
            Canvas(shot).drawText(text, at.x.toFloat(), at.y.toFloat(), paint)
            Rect().also { paint.getTextBounds(text, 0, text.length, it); it.offset(at.x, at.y) }
        }
    }

    /** Where the n-th gesture pressed. */
    private fun pressed(n: Int) = RectF().also { shadowOf(service).gesturesDispatched[n].description().getStroke(0).path.computeBounds(it, true) }

    @Test
    fun findsByOcrTextInScreenshot() {
        val button = node("android.widget.ImageButton", null, Rect(100, 500, 620, 700)).apply { isClickable = true }
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, Rect(0, 0, 720, 1280), null, button))
        screenshot("确定" to Point(300, 630))
        assertTrue(run("ACTION_CLICK --close_dialog=0 --id=ocr:确定 --idle_timeout=10000").success)
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(button).performedActions)
    }

    @Test
    fun asksTheLlmWhenNothingMatches() {
        BackendServer.start()
        // Tesseract reads each of them as two words; the prompt names the lower one.
        val (_, box) = screenshot("立即领取" to Point(200, 400), "立即购买" to Point(200, 900))
        assertTrue(run("ACTION_LLM_ACTION --on_fail=break --close_dialog=0 --pkg= --id= --idle_timeout=10000 点击立即购买").success)
        assertTrue(box.contains(pressed(0).centerX().toInt(), pressed(0).centerY().toInt()))
    }

    @Test
    fun closesDialogThroughTheLlm() {
        BackendServer.start()
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, Rect(0, 0, 720, 1280)))
        val (_, cancel) = screenshot("确定" to Point(100, 700), "跳过" to Point(450, 700))
        // The press at 跳过 closes the dialog: the settings rows show.
        val result = run("ACTION_CLICK --close_dialog=1 --id=com.demo:id/toggle --idle_timeout=10000") {
            if (shadowOf(service).gesturesDispatched.isNotEmpty()) shadowOf(service).setRootInActiveWindow(root)
        }
        assertTrue(result.toString(), result.success)
        assertTrue(cancel.contains(pressed(0).centerX().toInt(), pressed(0).centerY().toInt()))
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(toggleA).performedActions)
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
