package app.skill

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive
import ai.calvalia.recorder.ui.shortcut.InteractiveDetailActivity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J12: an interactive's detail shows it; its subscribe toggle and refresh reach the server. */
@RunWith(RobolectricTestRunner::class)
class InteractiveDetailTest {
    @Test
    fun showsTheInteractiveAndTogglesItsSubscription() {
        val (server, user) = SkillsTestSupport.login("skills-interactive")
        val id = server.addInteractive(user.userId, "查天气", "问天气", "天气")
        val interactive = Interactive(id, "查天气", "问天气", "天气", null, null, 0, user.userId, null, false)
        val intent = Intent(ApplicationProvider.getApplicationContext(), InteractiveDetailActivity::class.java)
            .putExtra("interactive", interactive).putExtra("scene", "main_page")
        val activity = Robolectric.buildActivity(InteractiveDetailActivity::class.java, intent).setup().get()

        assertEquals("查天气", activity.supportActionBar?.title)
        assertEquals("问天气", activity.findViewById<TextView>(R.id.tv_description).text.toString())
        assertEquals("天气", activity.findViewById<TextView>(R.id.tv_trigger_pattern).text.toString())
        val primary = activity.findViewById<Button>(R.id.btn_primary)
        assertEquals("添加到首页", primary.text.toString())
        primary.performClick()
        SkillsTestSupport.waitFor { primary.text.toString().takeIf { it == "从首页移除" } }
        primary.performClick()
        SkillsTestSupport.waitFor { primary.text.toString().takeIf { it == "添加到首页" } }

        // Refresh fetches it through the shortcut endpoint, which serves interactives too.
        activity.findViewById<Button>(R.id.btn_secondary).performClick()
        SkillsTestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "获取成功" } }
    }
}
