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
import app.action.CommandLineParser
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
import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.ui.component.ChooseElementImageView
import ai.calvalia.recorder.ui.component.ScrollPathImageView
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import app.floatwindow.FloatingWindowManager
import app.recorder.RecordPanelFactory
import queue.TaskQueue
import shared.QueuedTask
import R.ScreenshotLauncher
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommandListTest {
    /** The command step adds a wait through the editor, edits it, reorders and deletes rows. */
    @Test
    fun addEditReorderAndDeleteCommands() {
        SkillsTestSupport.login("command-list")
        val (activity, step) = openCommandStep()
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
        assertEquals("2500", (CommandLineParser.parse(texts()[1]) as WaitCommand).options["duration"])
        assertEquals(texts()[1], list.fastAdapter.getAdapterItem(1).commandText)
        assertEquals(View.GONE, step.requireView().findViewById<View>(R.id.layout_empty).visibility)

        // Edit: a tap on the row opens the editor on its command; the new value replaces it.
        list.rvCommands.measure(0, 0); list.rvCommands.layout(0, 0, 1080, 1920)
        list.fastAdapter.onClickListener!!.invoke(null, list.fastAdapter, list.fastAdapter.getAdapterItem(1), 1)
        dialog = ShadowDialog.getLatestDialog() as CommandEditorDialog
        dialog.binding.flEditorContainer.findViewById<EditText>(R.id.inputText).setText("300")
        dialog.binding.confirmButton.performClick()
        SkillsTestSupport.waitFor { texts().takeIf { (CommandLineParser.parse(it[1]) as WaitCommand).options["duration"] == "300" } }

        // Reorder: a drag moves the row and the drop saves the new order.
        list.itemTouchOnMove(1, 0)
        list.itemTouchDropped(1, 0)
        assertEquals(listOf("300", "100"), texts().map { (CommandLineParser.parse(it) as WaitCommand).options["duration"] })

        // Delete: a long press picks the row and the context menu's delete removes it.
        list.fastAdapter.onLongClickListener!!.invoke(list.rvCommands, list.fastAdapter, list.fastAdapter.getAdapterItem(0), 0)
        list.onContextItemSelected(RoboMenuItem(R.id.delete))
        assertEquals(listOf("ACTION_WAIT --duration=100"), texts())
        assertEquals(1, list.fastAdapter.adapterItemCount)
    }

    /** ShortcutDetailActivity editing a shortcut of one wait, on its command step. */
    private fun openCommandStep(): Pair<ShortcutDetailActivity, ShortcutCommandFragment> {
        val shortcut = Shortcut.createDefaultShortcut().copy(commandTexts = "ACTION_WAIT --duration=100", commandShots = "")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShortcutDetailActivity::class.java)
            .putExtra("shortcut", shortcut).putExtra("edit_mode", true)
        val activity = Robolectric.buildActivity(ShortcutDetailActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.activity_crash) as NavHostFragment
        val step = host.childFragmentManager.primaryNavigationFragment as ShortcutCommandFragment
        return activity to step
    }

    private fun tap(view: View, x: Float, y: Float, endY: Float = y) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, endY, 0))
    }

    /** Every other kind is filled through its row and picker; Confirm waits for the row; the line parses back. */
    @Test
    fun addsEachKindThroughItsRowAndPicker() {
        SkillsTestSupport.login("command-kinds")
        val service = Robolectric.buildService(ExecutionService::class.java).create().get()
        service.onServiceConnected()
        fun node(id: String, bounds: Rect) = AccessibilityNodeInfo.obtain().apply {
            packageName = "com.demo"; className = "android.view.View"; viewIdResourceName = id; isVisibleToUser = true; setBoundsInScreen(bounds)
        }
        val list = node("com.demo:id/list", Rect(0, 0, 320, 470)).apply { isScrollable = true }
        shadowOf(list).addChild(node("com.demo:id/ok", Rect(0, 40, 300, 120)).apply { isEditable = true; isEnabled = true })
        shadowOf(service).setRootInActiveWindow(node("com.demo:id/root", Rect(0, 0, 320, 470)).also { shadowOf(it).addChild(list) })
        val app = android.content.ComponentName("com.demo", "com.demo.Main")
        shadowOf(service.packageManager).addActivityIfNotPresent(app)
        shadowOf(service.packageManager).addIntentFilterForActivity(app,
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        shadowOf(service.packageManager).setApplicationIcon("com.demo", android.graphics.drawable.BitmapDrawable(service.resources, android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)))
        val (activity, step) = openCommandStep()
        val bar = step.childFragmentManager.findFragmentById(R.id.command_list_container)!!.requireView()
            .findViewById<BottomNavigationView>(R.id.action_bar)

        // The record panel's capture (Robolectric's screenshot buffer can't be read: the pick gets the screen as
        // TaskQueue.onFinish hands it); the picker opened for the result returns it to the row.
        fun pick(choose: (android.app.Activity) -> Unit) {
            assertTrue(FloatingWindowManager.current is RecordPanelFactory)
            val tasks = TaskQueue::class.java.getDeclaredField("tasks").apply { isAccessible = true }
            (tasks.get(ScreenshotLauncher.executionStateLazy.value) as ArrayDeque<*>).removeFirst().let { it as QueuedTask }
                .run(service.getRootNode(false)!!, android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888))
            val request = SkillsTestSupport.waitFor { shadowOf(activity).nextStartedActivityForResult }
            val picker = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<android.app.Activity>, request.intent).setup().get()
            choose(picker)
            shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }
        val element: (android.app.Activity) -> Unit = { picker ->
            val view = (picker as ChooseTargetActivity).binding.elementView as ChooseElementImageView
            view.layout(0, 0, 320, 470); tap(view, 150f, 80f)
            picker.onOptionsItemSelected(RoboMenuItem(R.id.save))
        }
        val fills = linkedMapOf<String, (CommandEditorDialog) -> Unit>(
            "ACTION_SET_CLIPBOARD" to { it.findViewById<EditText>(R.id.inputText).setText("你好 world") },
            "ACTION_OPEN_HOME" to {
                it.findViewById<View>(R.id.icon).performClick()
                val apps = SkillsTestSupport.waitFor { (ShadowDialog.getLatestDialog() as? AppListDialog)?.takeIf { d -> d.apps.isNotEmpty() } }
                val rows = apps.findViewById<RecyclerView>(2131296771)
                rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
                assertEquals("", apps.findViewById<android.widget.TextView>(2131296894).text.toString())
                rows.getChildAt(0).performClick()
                assertFalse(apps.isShowing)
            },
            "ACTION_CLICK" to { it.findViewById<View>(R.id.icon).performClick(); pick(element) },
            "ACTION_LONG_CLICK" to { it.findViewById<View>(R.id.icon).performClick(); pick(element) },
            "ACTION_SET_TEXT" to {
                it.findViewById<View>(R.id.icon).performClick(); pick(element)
                assertFalse(it.binding.confirmButton.isEnabled)
                it.findViewById<EditText>(R.id.inputText).setText("hi")
            },
            "ACTION_SCROLL" to {
                it.findViewById<View>(R.id.icon).performClick()
                pick { picker ->
                    val path = picker.findViewById<ScrollPathImageView>(R.id.iv_scroll_path)
                    path.layout(0, 0, 320, 470); tap(path, 150f, 400f, 150f)
                    picker.onOptionsItemSelected(RoboMenuItem(R.id.menuActionOK))
                }
            },
        )
        for ((kind, fill) in fills) {
            bar.selectedItemId = R.id.command_selection_button_add
            val dialog = ShadowDialog.getLatestDialog() as CommandEditorDialog
            dialog.binding.spinner.setSelection(CommandEditorDialog.commandTypes.indexOfFirst { it.name == kind })
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertFalse(kind, dialog.binding.confirmButton.isEnabled)
            fill(dialog)
            SkillsTestSupport.waitFor { dialog.binding.confirmButton.isEnabled.takeIf { it } }
            val size = step.shortcut.commandTexts.lines().size
            dialog.binding.confirmButton.performClick()
            val line = SkillsTestSupport.waitFor { step.shortcut.commandTexts.lines().takeIf { it.size == size + 1 }?.last() }
            assertEquals(line, kind, CommandLineParser.parse(line)!!.name)
        }
        val lines = step.shortcut.commandTexts.lines().map { CommandLineParser.parse(it)!! }
        assertEquals("你好 world", ai.calvalia.common.utils.UrlCodec.decodeUrl(lines[1].text!!))
        assertEquals(listOf("com.demo", "com.demo:id/ok", "com.demo:id/ok", "com.demo:id/ok", "com.demo:id/list"),
            listOf(lines[2].pkg) + lines.drop(3).map { it.id!!.substringBefore('#') })
    }
}
