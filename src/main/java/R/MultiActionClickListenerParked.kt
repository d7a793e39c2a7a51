package R

// Roles of R.MultiActionClickListener (one merged click listener) that are out of the build:
// kind 6 is AppUpdater's inlined "update now" (UpdateConfig's minified fields, l5/q5 names), the
// other kinds are FastAdapter's internal view click listener (sectioned/state names); both are
// library code that the real AppUpdater and FastAdapter now run themselves.

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.king.app.updater.service.DownloadService

internal fun MultiActionClickListener.parkedOnClick(view: android.view.View) {
    when (kind) {
      6 -> {
        val config = com.king.app.updater.UpdateConfig()
        val info = second as ai.calvalia.common.network.service.updater.model.UpdateApkInfo
        config.a = info.url
        // For name "foo" and code 12 the file is "update_foo_12.apk".
        config.c = "update_" + info.name + "_" + info.code + ".apk"
        val context = first as android.content.Context?
        if (context == null) {
          throw NullPointerException("Context must not be null.")
        }
        // A null context or empty url throws before any permission request or service start.
        if (TextUtils.isEmpty(config.a)) {
          throw IllegalArgumentException("Url must not be empty.")
        }
        // Storage permissions are requested only from an Activity with a non-empty config.b. The
        // request (code 102) is not awaited, and the download starts below regardless.
        if (context is Activity && !TextUtils.isEmpty(config.b)) {
          val readPermission = ContextCompat.checkSelfPermission(context,
              "android.permission.READ_EXTERNAL_STORAGE")
          val writePermission = ContextCompat.checkSelfPermission(context,
              "android.permission.WRITE_EXTERNAL_STORAGE")
          // 0 is PackageManager.PERMISSION_GRANTED; either permission missing triggers the
          // request.
          if (readPermission != 0 || writePermission != 0) {
            ActivityCompat.requestPermissions(context,
                arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), 102)
          }
        }
        if (config.d && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
          q5.a_2.b()
        }
        // The config reaches DownloadService only as the "app_update_config" extra.
        val intent = Intent(context, DownloadService::class.java)
        intent.putExtra("app_update_config", config)
        context.startService(intent)
        val dialogHolder = l5.b_2.c
        dialogHolder.a?.dismiss()
        dialogHolder.a = null
      }
      else -> {
        val holder = first as androidx.recyclerview.widget.RecyclerView.ViewHolder
        // A missing or differently typed tag yields null and the click is ignored.
        val tracker = holder.itemView.getTag(2131296535) as? sectioned.SelectionTracker
        if (tracker != null) {
          val position = holder.adapterPosition
          // NO_POSITION occurs while the holder is detached or pending layout; such clicks are
          // dropped.
          if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            val itemOptions = holder.itemView?.getTag(2131296534) as? state.ItemOptions
            if (itemOptions != null && itemOptions.enabled) {
              val section: sectioned.ContextMenuInfo? =
                  if (position >= 0 && position < tracker.itemCount) {
                    val sections = tracker.sections
                    // With section keys 0, 5, 9 and position 7, indexOfKey gives -3, inv() gives
                    // 2, minus 1 gives 1, so the section keyed 5 is used.
                    val index = sections.indexOfKey(position)
                    // Without an exact key, the section starting before the position is taken
                    sections.valueAt(if (index < 0) index.inv() - 1 else index)
                  } else null
              if (section != null) {
                val iterator = tracker.listeners.values.iterator()
                if (iterator.hasNext()) {
                  ai.calvalia.execution.network.action.ActionSupport.check(iterator.next())
                  throw NullPointerException()
                }
                // Nothing happens when onItemClick is null.
                tracker.onItemClick?.invoke(view, section, itemOptions, position)
              }
            }
          }
        }
      }
    }
}
