package R

import android.os.Handler
import android.os.Looper

/**
 * kind selects the branch and the types first and second must have; a wrong pairing fails with
 * ClassCastException on click. Kind 6 (AppUpdater's download start) and the FastAdapter click
 * hook of the other kinds are in MultiActionClickListenerParked.kt, out of the build.
 */
public class MultiActionClickListener : android.view.View.OnClickListener {
  public val kind: kotlin.Int

  public val first: kotlin.Any?

  public val second: kotlin.Any?

  public constructor(kind: kotlin.Int, first: kotlin.Any?, second: kotlin.Any?) {
    this.kind = kind
    this.first = first
    this.second = second
  }

  public override fun onClick(view: android.view.View) {
    when (kind) {
      0 -> {
        val checks = first as android.widget.CheckedTextView
        val shot = second as ShotCommandItem
        // The toast appears only when this click leaves the view checked, not when it clears it.
        checks.isChecked = !checks.isChecked
        if (checks.isChecked) {
          util.ToastHelper.show(shot.activity)
        }
      }
      1 -> {
        val checks = first as android.widget.CheckedTextView
        val shot = second as LongClickCommandItem
        checks.isChecked = !checks.isChecked
        if (checks.isChecked) {
          util.ToastHelper.show(shot.activity)
        }
      }
      2 -> {
        val image = first as ImageCommandItem
        val item = second as app.binding.ActivityChooseTargetBinding
        val dialog =
            ai.calvalia.recorder.ui.command.AppListDialog(item.root.context)
        // The dialog opens with an empty app list; a pick is forwarded to image.onAppSelected.
        dialog.apps = ArrayList()
        dialog.onAppSelected = image::onAppSelected
        dialog.show()
      }
      3 -> {
        val checks = first as android.widget.CheckedTextView
        val invoke = second as ScrollCommandEditor
        checks.isChecked = !checks.isChecked
        if (checks.isChecked) {
          util.ToastHelper.show(invoke.activity)
        }
      }
      4 -> {
        val checks = first as android.widget.CheckedTextView
        val item = second as LaunchCommandRow
        checks.isChecked = !checks.isChecked
        if (checks.isChecked) {
          util.ToastHelper.show(item.activity)
        }
      }
      5 -> {
        val workButton = first as android.widget.Button
        val onFinish = second as app.recorder.RecordPanelFactory
        // The button is hidden at once and onFinish runs 300 ms later on the main thread.
        workButton.visibility = android.view.View.GONE
        Handler(Looper.getMainLooper()).postDelayed(onFinish::onFinish, 300)
      }
      7 -> {
        val adapter = first as ai.calvalia.recorder.ui.command.AppListAdapter
        val app = second as ai.calvalia.recorder.ui.command.AppInfo
        adapter.onAppSelected(app)
      }
      8 -> {
        val v = first as android.view.View.OnClickListener
        val item = second as app.report.Executor2
        // The wrapped listener runs first, then the popup closes; a null popup is skipped.
        v.onClick(view)
        item.popupWindow?.dismiss()
      }
    }
  }
}
