package R

import ai.calvalia.common.floatwindow.view.FloatingWindowContainer
import ai.calvalia.common.floatwindow.view.RetractLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * One listener class serves many views. kind selects the branch and fixes the runtime type target
 * must have, so a mismatched pair fails with ClassCastException only when clicked. Kind 6
 * (command step), 11-14 (Material) and 15 (voice mock) are in DispatchingClickListenerParked.kt,
 * out of the build until their types compile.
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
        ScreenshotLauncher.launch(ShotResultHandler(item, 0), item.targetChooserLauncher,
            item.activity, "ACTION_CLICK")
      }
      1 -> {
        val item = target as LongClickCommandItem
        ScreenshotLauncher.launch(ShotResultHandler(item, 1), item.targetChooserLauncher,
            item.activity, "ACTION_LONG_CLICK")
      }
      2 -> {
        val item = target as ImageCommandItem
        val option = item.binding?.thirdOption as android.widget.CheckedTextView?
        if (option != null)
          // The null check above keeps the !! from throwing; the checked state is inverted.
          option.isChecked = !(option.isChecked)
      }
      3 -> {
        val item = target as ScrollCommandEditor
        val callback = CommandActionLambda(item, 0)
        val activity = item.activity
        val scrollEditorLauncher = item.scrollEditorLauncher
        // Only continues while the accessibility service is available
        if (accessibility.AccessibilityGuard.requireService(activity,
            "\u622a\u56fe\u5931\u8d25\uff0c\u8bf7\u5f00\u542f\u65e0\u969c\u788d\u670d\u52a1") != null) {
          // The editor is queued on the shared taskQueue rather than launched here, so it runs in
          // queue order with other screenshot launches.
          ScreenshotLauncher.executionStateLazy.value.enqueue(shared.QueuedTask(scrollEditorLauncher, callback, activity, 13))
          // The task goes to the background only when the queue asks for it; passing true moves it
          // even if this activity is not the task root.
          if (ScreenshotLauncher.executionStateLazy.value.shouldMoveToBack) {
            activity.moveTaskToBack(true)
          }
        }
      }
      4 -> {
        val item = target as LaunchCommandRow
        ScreenshotLauncher.launch(ShotResultHandler(item, 2), item.targetChooserLauncher, item.activity, "ACTION_SET_TEXT")
      }
      5 -> {
        val item = target as app.recorder.RecordPanelFactory
        item.dismiss()
      }
      7 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutInfoFragment
        val controller = item.viewModel.navController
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
        item.viewModel.navController?.navigate(ai.calvalia.recorder.R.id.action_to_command)
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_config", mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString())))
      }
      9 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutSummaryFragment
        // Publishing runs on the IO dispatcher in the fragment's lifecycleScope, so it is
        // cancelled when that lifecycle ends.
        item.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) { app.shortcut.ui.publishShortcutCoroutine(item) }
      }
      10 -> androidx.navigation.Navigation.findNavController(view).navigate(target as androidx.navigation.NavDirections)
      else -> {
        // Every kind outside 0–15 lands here and expects a FloatingWindowContainer.
        val item: RetractLayout = target as FloatingWindowContainer
        logging.Logger.info("FloatingWindowContainer", "retractedView click")
        item.expand()
      }
    }
  }
}
