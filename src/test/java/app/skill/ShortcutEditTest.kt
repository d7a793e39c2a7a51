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
import app.task2.rangeTask
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.job
import ai.calvalia.recorder.ui.command.CommandEditorDialog
import app.shortcut.ui.ParamDialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The info step saves edits on the same shortcut; the summary step publishes it. */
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

    private fun stored() = runBlocking { ServiceCall.callService { rangeTask() } }.data!!.records

    /** A new shortcut through the steps (a command, a trigger pattern with a parameter chosen in ParamDialog, name and description) is stored once. */
    @Test
    fun newShortcutThroughTheStepsIsStoredOnce() {
        SkillsTestSupport.login("skills-new")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShortcutDetailActivity::class.java).putExtra("scene", "main_page")
        val activity = Robolectric.buildActivity(ShortcutDetailActivity::class.java, intent).setup().get()
        fun next(label: Int) = SkillsTestSupport.waitFor {
            activity.findViewById<TextView>(R.id.action_button_text)?.takeIf { it.text == activity.getString(label) && it.isEnabled }
        }.performClick()

        activity.findViewById<BottomNavigationView>(R.id.action_bar).selectedItemId = R.id.command_selection_button_add
        val editor = ShadowDialog.getLatestDialog() as CommandEditorDialog
        editor.binding.spinner.setSelection(CommandEditorDialog.commandTypes.indexOfFirst { it.name == "ACTION_SET_CLIPBOARD" })
        editor.findViewById<EditText>(R.id.inputText).setText("beijing")
        editor.binding.confirmButton.performClick()
        SkillsTestSupport.waitFor { activity.viewModel.shortcut?.takeIf { it.id >= 0 } }
        next(R.string.action_next)

        // Each edit saves at once; the next edit waits for the step's saves to land.
        fun step() = (activity.supportFragmentManager.findFragmentById(R.id.activity_crash) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        fun edit(block: () -> Unit) {
            block()
            SkillsTestSupport.waitFor { step().takeIf { f -> listOf(f.lifecycleScope, f.viewLifecycleOwner.lifecycleScope).all { it.coroutineContext.job.children.none() } } }
        }
        SkillsTestSupport.waitFor { activity.findViewById<EditText>(R.id.et_pattern) }
        edit { activity.findViewById<EditText>(R.id.et_pattern).setText("天气") }
        val summary = activity.findViewById<TextView>(R.id.tv_trigger_summary)
        (summary.text as Spanned).getSpans(0, summary.text.length, ClickableSpan::class.java)[0].onClick(summary)
        val params = ShadowDialog.getLatestDialog() as ParamDialog
        (params.findViewById<RadioGroup>(R.id.radio_group).getChildAt(0) as RadioButton).isChecked = true
        params.findViewById<EditText>(R.id.et_param_name).setText("city")
        edit { params.findViewById<Button>(R.id.btn_confirm).performClick() }
        next(R.string.action_next)

        edit { SkillsTestSupport.waitFor { activity.findViewById<EditText>(R.id.et_name) }.setText("查天气") }
        edit { activity.findViewById<EditText>(R.id.et_description).setText("按城市查天气") }
        val shortcut = stored().single()
        assertEquals("按城市查天气", shortcut.description)
        assertEquals("查天气", shortcut.name)
        assertEquals("{{city}}", app.action.CommandLineParser.parse(shortcut.commandTexts)!!.text)
        assertEquals(listOf("天气"), shortcut.triggerPatternModel.patterns)
        next(R.string.save)
        SkillsTestSupport.waitFor { activity.navController.currentDestination?.takeIf { it.id == R.id.command_list_fragment } }
    }
}
