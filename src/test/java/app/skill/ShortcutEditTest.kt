package app.skill

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.network3.ServiceCall
import app.task2.ShortcutApi
import app.task2.ShortcutTask
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J10 (the steps in the build): the info step saves edits on the same shortcut; the summary step publishes it. */
@RunWith(RobolectricTestRunner::class)
class ShortcutEditTest {
    @Test
    fun infoStepUpdatesTheSameShortcutAndSummaryPublishesIt() {
        SkillsTestSupport.login("skills-edit")
        val created = runBlocking {
            ServiceCall.callService(ShortcutTask(Shortcut.createDefaultShortcut().copy(
                name = "打开微信", commandTexts = "ACTION_OPEN_HOME com.tencent.mm",
                triggerPattern = """{"pattern":["打开微信"],"default_var":{}}""")))
        }.data!!
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShortcutDetailActivity::class.java)
            .putExtra("shortcut", created).putExtra("scene", "main_page")
        val activity = Robolectric.buildActivity(ShortcutDetailActivity::class.java, intent).setup().get()

        activity.navController.navigate(R.id.command_import_fragment)
        val name = SkillsTestSupport.waitFor { activity.findViewById<EditText>(R.id.et_name) }
        name.setText("打开微信首页")
        val stored = SkillsTestSupport.waitFor {
            runBlocking { ServiceCall.callService { ShortcutApi.service.timed(created.id) } }.data
                ?.takeIf { it.name == "打开微信首页" }
        }
        assertEquals(created.id, stored.id)

        activity.navController.popBackStack()
        SkillsTestSupport.waitFor { activity.findViewById<TextView>(R.id.tv_author) }
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val publish = SkillsTestSupport.waitFor {
            activity.findViewById<TextView>(R.id.action_button_text)?.takeIf { it.text.toString() == "发布" }
        }
        publish.performClick()
        SkillsTestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "发布成功" } }
        SkillsTestSupport.waitFor { activity.isFinishing.takeIf { it } }
    }
}
