/*
 * Copies a loaded app list into an open AppListDialog and refreshes its rows; it touches views, so
 * it has to run on the main thread.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.R
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

suspend fun AppListDialog.updateApps(apps: ArrayList<AppInfo>) {
    // Nothing is changed once the root is detached, for example when the dialog was closed before
    // loading finished.
    if (!(binding.first as LinearLayout).isAttachedToWindow) return
    (binding.third as TextView).setText(R.string.empty)
    (binding.second as RecyclerView).visibility = View.VISIBLE
    this.apps.clear()
    this.apps.addAll(apps)
    adapter.notifyDataSetChanged()
}
