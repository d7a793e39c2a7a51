package app.skill

import ai.calvalia.assistant.ui.MainActivity
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network3.ServiceCall
import app.shortcut.list.InteractiveItem
import app.shortcut.list.ShortcutItem
import app.shortcut.list.ShortcutListAdapter
import app.shortcut.list.TitleItem
import app.task2.ShortcutTask
import app.task2.rangeTask
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The skills tab, from the app's start, lists the user's interactives and shortcuts and opens one. */
@RunWith(RobolectricTestRunner::class)
class SkillsTabTest {
    @Test
    fun listsOwnItemsUnderTwoTitlesAndOpensAShortcut() {
        val (server, user) = SkillsTestSupport.login("skills-tab")
        server.addInteractive(user.userId, "查天气", "问天气", "天气")
        val created = runBlocking {
            ServiceCall.callService(ShortcutTask(Shortcut.createDefaultShortcut().copy(
                name = "打开微信", commandTexts = "ACTION_OPEN_HOME com.tencent.mm",
                triggerPattern = """{"pattern":["打开微信"],"default_var":{}}""")))
        }
        assertEquals(true, created.success)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = SkillsTestSupport.waitFor {
            activity.findViewById<RecyclerView>(R.id.rv_shortcuts)?.takeIf { it.adapter?.itemCount == 4 }
        }
        val adapter = list.adapter as ShortcutListAdapter
        val items = (0 until 4).map { adapter.getAdapterItem(it) }
        assertEquals(R.string.shortcut_list_title_own_interactives, (items[0] as TitleItem).textRes)
        assertEquals("查天气", (items[1] as InteractiveItem).interactive.name)
        assertEquals(R.string.shortcut_list_title_own_shortcuts, (items[2] as TitleItem).textRes)
        assertEquals("打开微信", (items[3] as ShortcutItem).shortcut.name)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("我的交互", (list.getChildAt(0) as TextView).text.toString())

        list.getChildAt(3).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ShortcutDetailActivity::class.java.name, started.component?.className)
        assertEquals("main_page", started.getStringExtra("scene"))

        // Delete: a long press keeps the row for the context menu; its delete, once confirmed, reaches the server.
        list.getChildAt(3).performLongClick()
        FragmentManager.findFragment<ModelFactoryItem>(list).onContextItemSelected(RoboMenuItem(R.id.action_delete_skill))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        SkillsTestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "删除成功" } }
        SkillsTestSupport.waitFor { adapter.itemCount.takeIf { it < 4 } }
        assertEquals(listOf<Any>(), (0 until adapter.itemCount).mapNotNull { adapter.getAdapterItem(it) as? ShortcutItem })
        assertEquals(0, runBlocking { ServiceCall.callService { rangeTask() } }.data!!.records.size)
    }
}
