package app.network

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * A view binding that serves more than one layout: the settings row (item_setting_list: icon and
 * title, the title in count) and ShortcutDetailActivity's (toolbar).
 */
class CrashConfig private constructor(
    val kind: Int,
    private val rootView: View,
    val icon: View?,
    val count: View?,
    val toolbar: View?,
) : ViewBinding {

    constructor(root: LinearLayout, icon: ImageView, title: TextView) : this(0, root, icon, title, null)

    constructor(kind: Int, root: View, toolbar: View) : this(kind, root, null, null, toolbar)

    override fun getRoot(): View = rootView
}
