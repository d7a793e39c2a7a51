/*
 * Shows one Shortcut as a list row: an icon, the name, its trigger patterns, the author and an
 * active marker. The identifier comes from the shortcut's id, and the view type is 3. bindView
 * starts a Coil load for the first icon URL and keeps its Disposable. unbindView cancels that load
 * so a recycled view doesn't get a stale image.
 */
package app.shortcut.list

import coil3.SingletonImageLoader
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.placeholder
import coil3.request.target
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import app.binding.ViewShortcutItemBinding

class ShortcutItem(val shortcut: Shortcut) : AbstractBindingItem<ViewBinding>() {
    override val type: Int get() = 3

    var itemId: Long = shortcut.id

    override var identifier: Long
        get() = itemId
        set(value) {
            itemId = value
        }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return ViewShortcutItemBinding.inflate(inflater, parent, false)
    }

    private var pendingImageRequest: Disposable? = null

    @Suppress("CheckResult")
    override fun bindView(binding: ViewBinding, payloads: List<Any>) {
        binding as ViewShortcutItemBinding
        val shortcut = shortcut

        val imageView = binding.ivIcon
        // appIconUrls holds one URL per line, and only the first is shown. For example, "a\nb"
        // gives "a". Text that starts with a newline gives an empty first line, which falls back
        // to the default icon.
        val firstUrl = shortcut.appIconUrls?.let { urls ->
            urls.lines().firstOrNull()
        }
        if (firstUrl.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.shortcut_icon_default)
        } else {
            val imageLoader = SingletonImageLoader.get(imageView.context)
            val builder = ImageRequest.Builder(imageView.context)
            builder.data(firstUrl)
            builder.target(imageView)
            builder.placeholder(R.drawable.shortcut_icon_default)
            val request = builder.build()
            // Kept so unbindView can cancel the load.
            pendingImageRequest = imageLoader.enqueue(request)
        }

        binding.tvName.text = shortcut.name

        val context = binding.root.context
        // Each pattern goes on its own line before being placed into the format string. For
        // example, patterns ["x", "y"] become "x\ny".
        binding.tvTrigger.text = context.resources.getString(
            R.string.shortcut_trigger_pattern_format,
            shortcut.triggerPatternModel.patterns.joinToString(separator = "\n")
        )
        shortcut.bindAuthor(binding.tvAuthor)
        binding.ivActive.visibility = if (shortcut.active) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @Suppress("CheckResult")
    override fun unbindView(binding: ViewBinding) {
        // Cancels the pending load, as in InteractiveItem.
        pendingImageRequest?.dispose()
        pendingImageRequest = null
    }
}
