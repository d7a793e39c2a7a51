package R

import ai.calvalia.common.floatwindow.view.FloatingWindowContainer
import ai.calvalia.common.floatwindow.view.RetractLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One listener class serves many views. kind selects the branch and fixes the runtime type target
 * must have, so a mismatched pair fails with ClassCastException only when clicked.
 */
public class DispatchingClickListener : android.view.View.OnClickListener {
  public val target: kotlin.Any?

  public val kind: kotlin.Int

  public constructor(target: kotlin.Any?, kind: kotlin.Int) {
    this.target = target
    this.kind = kind
  }

  public override fun onClick(view: android.view.View) {
    when (kind) {
      0 -> {
        val item = target as ShotCommandItem
        // The handler kind (0 here, 1 and 2 below) must match this item's type, because
        // ShotResultHandler casts its owner by the same kind.
        ScreenshotLauncher.launch(ShotResultHandler(item, 0), item.chooserLauncher,
            item.activity, "ACTION_CLICK")
      }
      1 -> {
        val item = target as LongClickCommandItem
        ScreenshotLauncher.launch(ShotResultHandler(item, 1), item.chooserLauncher,
            item.activity, "ACTION_LONG_CLICK")
      }
      2 -> {
        val item = target as ImageCommandItem
        if (item.binding?.imageView != null)
          // The null check above keeps the !! from throwing; the checked state is inverted.
          item.binding?.imageView?.isChecked = !(item.binding?.imageView?.isChecked!!)
      }
      3 -> {
        val item = target as ScrollCommandEditor
        val callback = ScrollResultHandler(item, 0)
        val activity = item.activity
        val scrollEditorLauncher = item.scrollEditorLauncher
        // Only continues while the accessibility service is available
        if (accessibility.AccessibilityGuard.requireService(activity,
            "\u622a\u56fe\u5931\u8d25\uff0c\u8bf7\u5f00\u542f\u65e0\u969c\u788d\u670d\u52a1") != null) {
          // The editor is queued on the shared taskQueue rather than launched here, so it runs in
          // queue order with other screenshot launches.
          ScreenshotLauncher.taskQueue.submit(shared.QueuedTask(scrollEditorLauncher, callback, activity, 13))
          // The task goes to the background only when the queue asks for it; passing true moves it
          // even if this activity is not the task root.
          if (ScreenshotLauncher.taskQueue.moveToBack) {
            activity.moveTaskToBack(true)
          }
        }
      }
      4 -> {
        val item = target as LaunchCommandRow
        ScreenshotLauncher.launch(ShotResultHandler(item, 2), item.chooserLauncher, item.activity, "ACTION_SET_TEXT")
      }
      5 -> {
        val item = target as app.recorder.RecordPanelFactory
        item.dismiss()
      }
      6 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment
        // With no navController, navigation is skipped but the event is still tracked.
        item.navHolder.navController?.navigate(ai.calvalia.recorder.R.id.action_to_add)
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_operation",
            mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString())))
      }
      7 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutInfoFragment
        val controller = item.navHolder.navController
        if (controller != null) {
          // popBackStack returns false when the list screen is not on the stack; the import screen
          // is popped instead, and the list is then opened fresh either way.
          if (!controller.popBackStack(ai.calvalia.recorder.R.id.command_list_fragment, true)) {
            controller.popBackStack(ai.calvalia.recorder.R.id.command_import_fragment, true)
          }
          controller.navigate(ai.calvalia.recorder.R.id.command_list_fragment)
        }
        // Stored app ids are newline-separated; the event takes commas, e.g. "a\nb" becomes "a,b".
        // A null value gives "".
        val appIds = item.shortcut.appIds?.replace('\n', ',') ?: ""
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_publish",
            mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString()),
            kotlin.Pair("skill_apps", appIds)))
      }
      8 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
        item.navHolder.navController?.navigate(ai.calvalia.recorder.R.id.action_to_command)
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_config", mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString())))
      }
      9 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutSummaryFragment
        // Publishing runs on the IO dispatcher in the fragment's lifecycleScope, so it is
        // cancelled when that lifecycle ends.
        item.lifecycleScope.launch(Dispatchers.IO) { item.publishShortcut() }
      }
      10 -> androidx.navigation.Navigation.a(target as androidx.navigation.NavDirections, view)
      11 -> {
        (target as com.google.android.material.datepicker.p).b()
        throw NullPointerException()
      }
      12 -> {
        val item = target as com.google.android.material.textfield.d_2
        if (item.i != null) {
          item.i!!.text?.clear()
          item.q()
        }
      }
      13 -> {
        (target as com.google.android.material.textfield.j_2).u()
      }
      14 -> {
        val item = target as com.google.android.material.textfield.u_2
        if (item.f != null) {
          // The selection end is read before the swap and restored after it; a negative value
          // means no selection and is not restored.
          val selectionEnd = item.f!!.selectionEnd
          val selected = if (item.f!!.transformationMethod is android.text.method.PasswordTransformationMethod)
            null else android.text.method.PasswordTransformationMethod.getInstance()
          item.f!!.transformationMethod = selected
          if (selectionEnd >= 0) item.f!!.setSelection(selectionEnd)
          item.q()
        }
      }
      15 -> {
        val item = target as ai.calvalia.voice.app.ui.mock.VoiceMockActivity
        // The same text is shown locally as a CLIENT message and sent over the socket; the field
        // is not cleared.
        item.sendMessage(item.binding.editText.text.toString(), app.ui.adapter.ItemType.CLIENT)
        item.webSocket.send(item.binding.editText.text.toString())
      }
      else -> {
        // Every kind outside 0–15 lands here and expects a FloatingWindowContainer.
        val item: RetractLayout = target as FloatingWindowContainer
        logging.Logger.info("FloatingWindowContainer", "retractedView click")
        item.expand()
      }
    }
  }
}
