package ai.calvalia.recorder.ui

import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class RecorderActivityTest {

    /** From its launcher entry, the two list tabs with their titles, and the device id in the title line. */
    @Test
    fun showsTabsAndDeviceId() {
        val app = RuntimeEnvironment.getApplication()
        AccountTestSupport.useDeviceId(DEVICE)
        SkillsTestSupport.login(DEVICE)
        // started from its own launcher entry
        val activity = Robolectric.buildActivity(RecorderActivity::class.java, AccountTestSupport.launcher(RecorderActivity::class.java.name, "录制")).setup().get()
        val tabs = activity.binding.second as TabLayout
        assertEquals(2, tabs.tabCount)
        assertEquals(listOf(app.getString(ai.calvalia.recorder.R.string.tab_model), app.getString(ai.calvalia.recorder.R.string.tab_adapter)),
            (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(2, (activity.binding.third as ViewPager).adapter!!.count)
        assertEquals(DEVICE, SkillsTestSupport.waitFor { activity.findViewById<TextView>(ai.calvalia.recorder.R.id.title).text.toString().takeIf { it.startsWith("5f") } })

        // the id wraps the title to two lines; a tap on the lower part of 适配 still switches the page
        shadowOf(Looper.getMainLooper()).idle()
        val tab = tabs.getTabAt(1)!!.view
        val at = IntArray(2).also { tab.getLocationInWindow(it) }
        AccountTestSupport.tap(activity.window.decorView, at[0] + tab.width / 2f, at[1] + tab.height * 3 / 4f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, (activity.binding.third as ViewPager).currentItem)
    }

    private companion object {
        /** A fallback id: a random UUID, 36 characters. */
        const val DEVICE = "5f3c9e2a-7b1d-4e60-9a2b-1c3d5e7f9a0b"
    }
}
