/*
 * Shows one Interactive as a list row for FastAdapter: an icon, the name, the formatted trigger
 * pattern and an active marker. The item's identifier starts as the interactive's id, which lets
 * the adapter match rows to data. bindView loads the icon through Coil's shared loader and keeps
 * the returned Disposable, and unbindView cancels it. When the URL is null or empty, the default
 * drawable is set directly.
 */
package app.shortcut.list

import coil3.SingletonImageLoader
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.placeholder
import coil3.request.target
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import app.binding.ViewShortcutInteractiveItemBinding

class InteractiveItem(val interactive: Interactive) : AbstractBindingItem<ViewBinding>() {
    /**
     * View type 2 keeps these rows apart from TitleItem (1) and ShortcutItem (3) when views are
     * recycled.
     */
    override val type: Int get() = 2

    var itemId: Long = interactive.id

    override var identifier: Long
        get() = itemId
        set(value) {
            itemId = value
        }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return ViewShortcutInteractiveItemBinding.inflate(inflater, parent, false)
    }

    private var pendingImageRequest: Disposable? = null

    @Suppress("CheckResult")
    override fun bindView(binding: ViewBinding, payloads: List<Any>) {
        // The cast holds because createBinding always inflates this binding type; any other
        // binding would throw ClassCastException.
        binding as ViewShortcutInteractiveItemBinding
        val interactive = interactive

        val imageView = binding.ivIcon
        val iconUrl = interactive.iconUrl
        if (iconUrl.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.shortcut_icon_default)
        } else {
            val imageLoader = SingletonImageLoader.get(imageView.context)
            val builder = ImageRequest.Builder(imageView.context)
            builder.data(iconUrl)
            builder.target(imageView)
            builder.placeholder(R.drawable.shortcut_icon_default)
            val request = builder.build()
            // The request is kept so unbindView can cancel it if the row is recycled before the
            // image arrives.
            pendingImageRequest = imageLoader.enqueue(request)
        }

        binding.tvName.text = interactive.name

        val context = binding.root.context
        binding.tvTrigger.text = context.resources.getString(
            R.string.shortcut_trigger_pattern_format,
            interactive.triggerPattern
        )
        // GONE rather than INVISIBLE, so inactive rows reserve no space for the marker.
        binding.ivActive.visibility = if (interactive.active) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @Suppress("CheckResult")
    override fun unbindView(binding: ViewBinding) {
        // Disposing stops a late-finishing load from drawing this icon into a view now bound to
        // another item.
        pendingImageRequest?.dispose()
        pendingImageRequest = null
    }

}
