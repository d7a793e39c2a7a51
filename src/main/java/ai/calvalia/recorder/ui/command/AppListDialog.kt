/*
 * Shows a picker of launchable installed apps. onCreate builds the views, sizes the window and
 * attaches an adapter over the apps list, then starts loadInstalledApps on an IO coroutine. That
 * loader fills the same list through updateApps on the main thread, so the list starts empty and
 * fills once loading finishes.
 */
package ai.calvalia.recorder.ui.command

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.Holder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Lists launchable installed apps. A tap dismisses the dialog, then goes to onAppSelected.
 */
class AppListDialog(context: Context)  : Dialog(context) {
    lateinit var binding: Holder
    /**
     * The adapter holds this same list object, and updateApps clears and refills it in place
     * rather than replacing it.
     */
    var apps = ArrayList<AppInfo>()
    lateinit var adapter: AppListAdapter
    /**
     * When null, a tap only dismisses the dialog.
     */
    var onAppSelected: ((AppInfo) -> Unit?)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492938, null, false)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131296771)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296771))
        val title = ViewBindings.findChildViewById<TextView>(view, 2131296894)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296894))
        val root = view as LinearLayout
        binding = Holder(root, recyclerView, title, 3)
        setContentView(root)
        // 设置弹窗宽度为屏幕的90%
        window?.let { window ->
            val params = window.attributes
            val metrics = context.resources.displayMetrics
            // For example, a display 1080 pixels wide gives a dialog 972 pixels wide.
            params.width = (metrics.widthPixels * 0.9).toInt()
            window.attributes = params
        }
        // dismiss is called before the callback runs.
        adapter = AppListAdapter(apps) { app ->
            dismiss()
            onAppSelected?.invoke(app)
        }
        (binding.second as RecyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // Loading starts only after adapter is assigned, because updateApps calls
        // adapter.notifyDataSetChanged, and reading the lateinit adapter before assignment would
        // throw.
        GlobalScope.launch(Dispatchers.IO) {
            loadInstalledApps()
        }
    }
}
