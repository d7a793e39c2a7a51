package ai.calvalia.recorder.ui

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.settings2.AccountTestSupport
import app.skill.SkillsTestSupport
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecorderActivityTest {

    /** J16: from its launcher entry, the two list tabs with their titles, and the device id in the title line. */
    @Test
    fun showsTabsAndDeviceId() {
        val app = RuntimeEnvironment.getApplication()
        AccountTestSupport.useDeviceId("5f3c9e2a7b1d4e60")
        SkillsTestSupport.login("5f3c9e2a7b1d4e60")
        // started from its own launcher entry
        val activity = Robolectric.buildActivity(RecorderActivity::class.java, AccountTestSupport.launcher(RecorderActivity::class.java.name, "录制")).setup().get()
        val tabs = activity.binding.second as TabLayout
        assertEquals(2, tabs.tabCount)
        assertEquals(listOf(app.getString(ai.calvalia.recorder.R.string.tab_model), app.getString(ai.calvalia.recorder.R.string.tab_adapter)),
            (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(2, (activity.binding.third as ViewPager).adapter!!.count)
        assertEquals("5f3c9e2a7b1d4e60", SkillsTestSupport.waitFor { activity.findViewById<TextView>(ai.calvalia.recorder.R.id.title).text.toString().takeIf { it.startsWith("5f") } })
    }
}
