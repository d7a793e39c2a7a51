/*
 * Shows a settings row with a leading icon and a title. The XML constructor reads both values from
 * styled attributes. onFinishInflate then inflates the row layout, binds its views and applies the
 * stored values.
 */
package ai.calvalia.assistant.ui.widget

import ai.calvalia.assistant.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.network.CrashConfig
import app.resources.ResourceIds

/**
 * 可复用的设置页「带前置图标」列表项
 */
class SettingListItem : FrameLayout {

    var icon: Drawable? = null
    var title: CharSequence? = null
    /**
     * Assigned only in onFinishInflate, which the framework calls for views inflated from XML. A
     * view made with the one-argument constructor leaves it unset, and reading it then throws.
     */
    lateinit var binding: CrashConfig

    constructor(context: Context) : super(context)

    /**
     * xml: inflate
     */
    constructor(
        context: Context,
        attributes: AttributeSet?,
    ) : super(context, attributes) {
        attributes?.run {
            // Index 0 of ResourceIds.resourceIds is read as the icon and index 1 as the title. The
            // TypedArray is recycled once both are copied.
            val ta = getContext().obtainStyledAttributes(attributes, ResourceIds.resourceIds)
            icon = ta.getDrawable(0)
            title = ta.getText(1)
            ta.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val view1 = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_list, this, false)
        addView(view1)

        // 按 ID 查找必需的子 View，缺失时抛出异常
        var id = 2131296599
        val iconView = ViewBindings.findChildViewById<ImageView>(view1, id)
        if (iconView != null) {
            id = 2131296938
            val titleView = ViewBindings.findChildViewById<TextView>(view1, id)
            if (titleView != null) {
                binding = CrashConfig(view1 as LinearLayout, iconView, titleView)

                // A null icon or title leaves the inflated layout's own content in place.
                icon?.let { icon1 -> iconView.setImageDrawable(icon1) }
                title?.let { title1 -> (binding.count as TextView).setText(title1) }
                return
            }
        }
        val resourceName = view1.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
