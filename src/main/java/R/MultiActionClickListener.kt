/*
 * Handles clicks whose action needs two objects, first and second, chosen by kind. Kinds 0, 1, 3
 * and 4 toggle a check box and show a toast on the activity of the paired command row. The other
 * kinds open an app chooser, hide a button and finish a record panel after a delay, start an
 * update download, report an app selection, or run a wrapped listener and then close a popup. The
 * constructor takes kind first, unlike the sibling listeners. A kind with no branch does nothing
 * on click.
 */
package R

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.king.app.updater.service.DownloadService

/**
 * kind selects the branch and the types first and second must have; a wrong pairing fails with
 * ClassCastException on click. The FastAdapter click hook of the other kinds is in
 * MultiActionClickListenerParked.kt, out of the build.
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
        // The toast shows only when this click leaves the box checked.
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
        // The dialog starts with an empty app list. Its selection callback is bound to this
        // particular ImageCommandItem.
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
        workButton.visibility = android.view.View.GONE
        // The button disappears at once, and onFinish runs 300 ms later on the main thread. The
        // method reference is bound to this panel at click time.
        Handler(Looper.getMainLooper()).postDelayed(onFinish::onFinish, 300)
      }
      6 -> {
        val config = com.king.app.updater.UpdateConfig()
        val info = second as ai.calvalia.common.network.service.updater.model.UpdateApkInfo
        config.url = info.url
        // For example, name "rec" and code 12 give "update_rec_12.apk".
        config.filename = "update_" + info.name + "_" + info.code + ".apk"
        // A null context throws before any permission check or service start.
        val context = first as android.content.Context?
        if (context == null) {
          throw NullPointerException("Context must not be null.")
        }
        // An empty url stops the click with IllegalArgumentException, so no download service is
        // started.
        if (TextUtils.isEmpty(config.url)) {
          throw IllegalArgumentException("Url must not be empty.")
        }
        // Storage permissions are requested only from an Activity with a non-empty config.path. The
        // request (code 102) is not awaited, and the download starts below regardless.
        if (context is Activity && !TextUtils.isEmpty(config.path)) {
          val readPermission = ContextCompat.checkSelfPermission(context,
              "android.permission.READ_EXTERNAL_STORAGE")
          val writePermission = ContextCompat.checkSelfPermission(context,
              "android.permission.WRITE_EXTERNAL_STORAGE")
          // The value 0 is PackageManager.PERMISSION_GRANTED, so the request happens if either
          // permission is missing.
          if (readPermission != 0 || writePermission != 0) {
            ActivityCompat.requestPermissions(context,
                arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), 102)
          }
        }
        // A disabled notification channel only logs a warning and does not stop the download.
        if (config.isShowNotification && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
          com.king.app.updater.util.LogUtils.w("Notification has been disabled")
        }
        val intent = Intent(context, DownloadService::class.java)
        intent.putExtra("app_update_config", config)
        // The download service reads the config from the "app_update_config" extra.
        context.startService(intent)
        // The shared app dialog is dismissed only after the service has been started.
        com.king.app.dialog.AppDialog.INSTANCE.dismissDialog()
      }
      7 -> {
        val adapter = first as ai.calvalia.recorder.ui.command.AppListAdapter
        val app = second as ai.calvalia.recorder.ui.command.AppInfo
        adapter.onAppSelected(app)
      }
      8 -> {
        val v = first as android.view.View.OnClickListener
        val item = second as app.report.Executor2
        // The wrapped listener gets the original clicked view first. The popup is then dismissed,
        // and a null popupWindow is skipped.
        v.onClick(view)
        (item.popupWindow as android.widget.PopupWindow?)?.dismiss()
      }
    }
  }
}
