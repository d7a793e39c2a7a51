/*
 * Backs the app picker's list: each row is inflated with an icon and two text views, wrapped in a
 * BindingHolder, and filled from the AppInfo at its position. Taps go to the onAppSelected
 * callback supplied by the owner, and the row count follows a list that the owner refills in
 * place.
 */
package ai.calvalia.recorder.ui.command

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import holder.BindingHolder

class AppListAdapter(
    private val appList: List<AppInfo>,
    val onAppSelected: (AppInfo) -> Unit
) : RecyclerView.Adapter<AppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // Each required child is looked up once per created holder, and a missing one fails at
        // once with a NullPointerException naming the resource.
        val view = LayoutInflater.from(parent.context).inflate(2131492964, parent, false)
        val icon = ViewBindings.findChildViewById<ImageView>(view, 2131296373)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296373))
        val appName = ViewBindings.findChildViewById<TextView>(view, 2131296374)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296374))
        val packageName = ViewBindings.findChildViewById<TextView>(view, 2131296736)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296736))
        val binding = BindingHolder(view as LinearLayout, icon, appName, packageName, 7)
        return AppViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val info = appList[position]
        // The click listener is replaced on every bind and captures this position's info, so a
        // recycled row reports the app it currently shows.
        val binding = holder.binding
        (binding.second as ImageView).setImageDrawable(info.icon)
        (binding.third as TextView).text = info.appName
        (binding.fourth as TextView).text = info.packageName
        (binding.first as LinearLayout).setOnClickListener { onAppSelected(info) }
    }

    /**
     * This reads the live size of the shared list, so rows appear only after its owner refills it
     * and calls notifyDataSetChanged.
     */
    override fun getItemCount(): Int = appList.size
}
