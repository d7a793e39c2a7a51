package app.shortcut.ui

import ai.calvalia.recorder.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding

internal class IconUrlAdapter(s: String?) : RecyclerView.Adapter<IconViewHolder>() {
    /**
     * One icon per non-blank line, and null input gives an empty list; e.g. "a\n\nb" yields two
     * icons.
     */
    private val iconUrls: List<String> = s?.lines()?.filter { !it.isBlank() } ?: emptyList()

    override fun getItemCount(): Int = iconUrls.size

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val iconUrl = iconUrls[position]
        val ivIcon = holder.binding.view as ImageView
        // Load the icon into the image view
        val imageLoader = u0.z_2.a(ivIcon.context)
        val builder = I0.e_2(ivIcon.context)
        builder.c = iconUrl
        I0.k.c(builder, ivIcon)
        builder.s = I0.j_2()
        val request = builder.a()
        (imageLoader as u0.v_2).a(request)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        // Inflated without attaching; the parent only supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_action_icon, parent, false)
            ?: throw NullPointerException("rootView")
        // The layout root must itself be an ImageView, or this cast throws.
        val imageView = view as ImageView
        return IconViewHolder(ItemBinding(6, imageView, imageView))
    }

}
