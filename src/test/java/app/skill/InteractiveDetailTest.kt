package app.skill

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive
import ai.calvalia.recorder.ui.shortcut.InteractiveDetailActivity
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An interactive's detail shows it; its subscribe toggle and refresh reach the server. */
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
        // Refresh fetches it through the shortcut endpoint, which serves interactives too.
        SkillsTestSupport.togglesHomeAndRefreshes(activity.findViewById(R.id.btn_primary), activity.findViewById(R.id.btn_secondary))
    }
}
