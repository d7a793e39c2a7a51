package app.shortcut.list

import I0.c_2
import I0.e_2
import I0.j_2
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.ViewShortcutInteractiveItemBinding
import u0.v_2
import u0.z_2

class InteractiveItem(val interactive: Interactive) : u5.a_2() {
    override fun d(): Int = 2

    /**
     * The id starts as the interactive's id; f can replace it.
     */
    var itemId: Long = interactive.id

    override fun c(): Long = itemId

    override fun f(itemId: Long) {
        this.itemId = itemId
    }

    override fun b(inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        return ViewShortcutInteractiveItemBinding.inflate(inflater, parent, false)
    }

    /**
     * Kept so g can dispose a load that is still running when the binding is released.
     */
    private var pendingImageRequest: c_2? = null

    @Suppress("CheckResult")
    override fun a(binding: ViewBinding, payloads: List<Any>) {
        binding as ViewShortcutInteractiveItemBinding
        val interactive = interactive

        val imageView = binding.ivIcon
        val iconUrl = interactive.iconUrl
        // Null or empty icon URL shows the default icon and starts no load.
        if (iconUrl.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.shortcut_icon_default)
        } else {
            val imageLoader = z_2.a(imageView.context)
            val builder = e_2(imageView.context)
            builder.c = iconUrl
            I0.k.c(builder, imageView)
            builder.s = j_2()
            val request = builder.a()
            // Only this branch sets pendingImageRequest.
            pendingImageRequest = (imageLoader as v_2).a(request)
        }

        binding.tvName.text = interactive.name

        val context = binding.root.context
        // The trigger pattern fills the placeholder in the format string.
        binding.tvTrigger.text = context.resources.getString(
            R.string.shortcut_trigger_pattern_format,
            interactive.triggerPattern
        )
        // GONE rather than INVISIBLE, so an inactive item reserves no space for the indicator.
        binding.ivActive.visibility = if (interactive.active) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @Suppress("CheckResult")
    override fun g(binding: ViewBinding) {
        // Cleared after dispose so a second call does nothing.
        pendingImageRequest?.dispose()
        pendingImageRequest = null
    }

}
