/*
 * Shows a row of icons from newline-separated image URLs. Each bound item queues an asynchronous
 * load through Coil's shared image loader, showing the default shortcut icon until the image
 * arrives.
 */
package app.shortcut.ui

import ai.calvalia.recorder.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.placeholder
import coil3.request.target

internal class IconUrlAdapter(s: String?) : RecyclerView.Adapter<IconViewHolder>() {
    /**
     * A null string gives an empty list, and blank lines are dropped, so "u1\n \nu2" yields two
     * items.
     */
    private val iconUrls: List<String> = s?.lines()?.filter { !it.isBlank() } ?: emptyList()

    override fun getItemCount(): Int = iconUrls.size

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val iconUrl = iconUrls[position]
        val ivIcon = holder.binding.view as ImageView
        // Load the icon into the image view
        val imageLoader = SingletonImageLoader.get(ivIcon.context)
        val builder = ImageRequest.Builder(ivIcon.context)
        builder.data(iconUrl)
        builder.target(ivIcon)
        builder.placeholder(R.drawable.shortcut_icon_default)
        val request = builder.build()
        // Enqueue returns at once, and Coil sets the image on the target view when loading
        // finishes.
        imageLoader.enqueue(request)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        // The layout's root must be an ImageView; otherwise the cast below throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_action_icon, parent, false)
            ?: throw NullPointerException("rootView")
        val imageView = view as ImageView
        return IconViewHolder(ItemBinding(6, imageView, imageView))
    }

}
