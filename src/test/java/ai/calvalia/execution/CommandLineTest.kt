package ai.calvalia.execution

import action.ShotCommand
import ai.calvalia.common.utils.UrlCodec
import android.graphics.Rect
import android.util.Size
import app.action.ActionController
import app.action.LlmActionCommand
import app.action.SetTextCommand
import app.action.WaitCommand
import app.script.ClickAction
import app.script.LlmAction
import app.script.ScreenshotData
import app.action.CommandLineParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.script.SetTextCommand as SetTextStep

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommandLineTest {

    /** Lines the script builder describes come back as commands with the same values. */
    @Test
    fun describedLinesParseBack() = runBlocking {
        val click = ClickAction("com.demo", "com.demo:id/ok", 2500, true, false,
            ScreenshotData(null, "http://127.0.0.1/s.jpg", Rect(1, 2, 30, 40)), Size(1080, 2400), 3).describe()
        val cmd = CommandLineParser.parse(click) as ShotCommand
        assertEquals("ACTION_CLICK", cmd.name)
        assertEquals("com.demo", cmd.pkg)
        assertEquals("com.demo:id/ok", cmd.id)
        assertEquals(2500L, cmd.delay)
        assertTrue(cmd.continueOnFail())
        assertFalse(cmd.closeDialog())
        assertEquals("http://127.0.0.1/s.jpg", cmd.shotUrl)
        assertEquals(Rect(1, 2, 30, 40), cmd.shotRect)
        assertEquals(Size(1080, 2400), cmd.screenSize)
        assertEquals(3, cmd.screenDpi)

        val setText = CommandLineParser.parse(SetTextStep(1000, null, null, null, "com.demo", "com.demo:id/in", "a b-c=d", false, true).describe())
        assertEquals("a%20b%2Dc%3Dd", (setText as SetTextCommand).args)
        assertTrue(setText.closeDialog())
        val percent = CommandLineParser.parse(SetTextStep(1000, null, null, null, "com.demo", "com.demo:id/in", "满100减20%", false, false).describe())
        assertEquals("满100减20%", UrlCodec.decodeUrl((percent as SetTextCommand).args!!))

        val llm = CommandLineParser.parse(LlmAction(4000, "打开 设置", false).describe()) as LlmActionCommand
        assertEquals("打开%20设置", llm.args)
        assertEquals(4000L, llm.delay)
    }

    @Test
    fun blankAndUnknownLinesGiveNull() {
        assertNull(CommandLineParser.parse(null))
        assertNull(CommandLineParser.parse("   "))
        assertNull(CommandLineParser.parse("ACTION_FLY --pkg=x"))
        assertNull(CommandLineParser.parse("action_click --pkg=x"))
    }

    @Test
    fun optionsArgsAndText() {
        val cmd = CommandLineParser.parse("  ACTION_OPEN_HOME  first --pkg=a --reset=1 --pkg=b --flag second --text=t%20x --url=http://h/p?a=b")!!
        assertTrue(cmd is ActionController)
        // the last value of a repeated key wins, order of first appearance is kept
        assertEquals(listOf("pkg", "reset", "flag", "url"), cmd.options.keys.toList())
        assertEquals("b", cmd.pkg)
        assertEquals("", cmd.options["flag"])
        assertEquals("http://h/p?a=b", cmd.options["url"])
        // --text= is taken out of the options
        assertEquals("t%20x", cmd.text)
        assertEquals("first second", cmd.args)
        // defaults
        assertEquals(3000L, cmd.delay)
        assertFalse(cmd.continueOnFail())
        assertFalse(cmd.closeDialog())
    }

    @Test
    fun malformedValuesFallBack() {
        val cmd = CommandLineParser.parse("ACTION_CLICK --idle_timeout=soon --shot_rect=1,2,3 --screen_size=1080*2400 --screen_dpi=x") as ShotCommand
        assertEquals(3000L, cmd.delay)
        assertNull(cmd.shotRect)
        assertNull(cmd.screenSize)
        assertNull(cmd.screenDpi)
        assertNull((CommandLineParser.parse("ACTION_WAIT") as WaitCommand).options["duration"])
    }
}
