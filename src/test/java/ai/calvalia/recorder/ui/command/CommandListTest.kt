package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.action.WaitCommand
import app.skill.SkillsTestSupport
import com.alibaba.fastjson2.H0_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommandListTest {
    /** J13: the command step adds a wait through the editor, edits it, reorders and deletes rows. */
    @Test
    fun addEditReorderAndDeleteCommands() {
        SkillsTestSupport.login("command-list")
        val shortcut = Shortcut.createDefaultShortcut().copy(commandTexts = "ACTION_WAIT --duration=100", commandShots = "")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShortcutDetailActivity::class.java)
            .putExtra("shortcut", shortcut).putExtra("edit_mode", true)
        val activity = Robolectric.buildActivity(ShortcutDetailActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.activity_crash) as NavHostFragment
        val step = host.childFragmentManager.primaryNavigationFragment as ShortcutCommandFragment
        val list = step.childFragmentManager.findFragmentById(R.id.command_list_container) as CommandListFragment
        val bar = list.requireView().findViewById<BottomNavigationView>(R.id.action_bar)
        fun texts() = step.shortcut.commandTexts.lines()

        // Add: the bottom bar opens the editor; an empty wait keeps Confirm disabled.
        bar.selectedItemId = R.id.command_selection_button_add
        var dialog = ShadowDialog.getLatestDialog() as CommandEditorDialog
        dialog.binding.spinner.setSelection(CommandEditorDialog.commandTypes.indexOfFirst { it.name == "ACTION_WAIT" })
        SkillsTestSupport.waitFor { dialog.pendingCommand?.takeIf { it.javaClass.simpleName == "WaitCommandRow" } }
        val field = dialog.binding.flEditorContainer.findViewById<EditText>(R.id.inputText)
        field.setText("")
        assertFalse(dialog.binding.confirmButton.isEnabled)
        field.setText("2500")
        assertTrue(dialog.binding.confirmButton.isEnabled)
        dialog.binding.confirmButton.performClick()
        SkillsTestSupport.waitFor { texts().takeIf { it.size == 2 } }
        assertEquals("2500", (H0_2.a(texts()[1]) as WaitCommand).options["duration"])
        assertEquals(texts()[1], list.fastAdapter.getAdapterItem(1).commandText)
        assertEquals(View.GONE, step.requireView().findViewById<View>(R.id.layout_empty).visibility)

        // Edit: a tap on the row opens the editor on its command; the new value replaces it.
        list.rvCommands.measure(0, 0); list.rvCommands.layout(0, 0, 1080, 1920)
        list.fastAdapter.onClickListener!!.invoke(null, list.fastAdapter, list.fastAdapter.getAdapterItem(1), 1)
        dialog = ShadowDialog.getLatestDialog() as CommandEditorDialog
        dialog.binding.flEditorContainer.findViewById<EditText>(R.id.inputText).setText("300")
        dialog.binding.confirmButton.performClick()
        SkillsTestSupport.waitFor { texts().takeIf { (H0_2.a(it[1]) as WaitCommand).options["duration"] == "300" } }

        // Reorder: a drag moves the row and the drop saves the new order.
        list.itemTouchOnMove(1, 0)
        list.itemTouchDropped(1, 0)
        assertEquals(listOf("300", "100"), texts().map { (H0_2.a(it) as WaitCommand).options["duration"] })

        // Delete: a long press picks the row and the context menu's delete removes it.
        list.fastAdapter.onLongClickListener!!.invoke(list.rvCommands, list.fastAdapter, list.fastAdapter.getAdapterItem(0), 0)
        list.onContextItemSelected(RoboMenuItem(R.id.delete))
        assertEquals(listOf("ACTION_WAIT --duration=100"), texts())
        assertEquals(1, list.fastAdapter.adapterItemCount)
    }
}
