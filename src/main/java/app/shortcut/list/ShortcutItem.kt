package app.shortcut.list

import I0.c_2
import I0.e_2
import I0.j_2
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.ViewShortcutItemBinding
import o6.t_2
import u0.v_2
import u0.z_2

class ShortcutItem(val shortcut: Shortcut) : u5.a_2() {
    override fun d(): Int = 3

    /**
     * The id starts as the shortcut's id; f can replace it.
     */
    var itemId: Long = shortcut.id

    override fun c(): Long = itemId

    override fun f(itemId: Long) {
        this.itemId = itemId
    }

    override fun b(inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        return ViewShortcutItemBinding.inflate(inflater, parent, false)
    }

    private var pendingImageRequest: c_2? = null

    @Suppress("CheckResult")
    override fun a(binding: ViewBinding, payloads: List<Any>) {
        binding as ViewShortcutItemBinding
        val shortcut = shortcut

        val imageView = binding.ivIcon
        // With no appIconUrls, firstUrl is null and the default icon is used.
        val firstUrl = shortcut.appIconUrls?.let { urls ->
            t_2.O(R7.k.E(urls))
        }
        if (firstUrl.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.shortcut_icon_default)
        } else {
            val imageLoader = z_2.a(imageView.context)
            val builder = e_2(imageView.context)
            builder.c = firstUrl
            I0.k.c(builder, imageView)
            builder.s = j_2()
            val request = builder.a()
            // Only this branch sets pendingImageRequest, which g disposes.
            pendingImageRequest = (imageLoader as v_2).a(request)
        }

        binding.tvName.text = shortcut.name

        val context = binding.root.context
        // Patterns are joined with newlines, so each one appears on its own line; with no patterns
        // the placeholder gets an empty string.
        binding.tvTrigger.text = context.resources.getString(
            R.string.shortcut_trigger_pattern_format,
            shortcut.triggerPatternModel.patterns.joinToString(separator = "\n")
        )
        shortcut.bindAuthor(binding.tvAuthor)
        // GONE rather than INVISIBLE, so an inactive item reserves no space for the indicator.
        binding.ivActive.visibility = if (shortcut.active) {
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
