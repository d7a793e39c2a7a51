/*
 * View holder for a command row that exposes the row's drag-handle image through the DragHandle
 * interface, read from the binding once.
 */
package ai.calvalia.recorder.ui.command

import android.widget.ImageView
import app.binding.ItemCommandBinding
import app.drag.DragHandle
import com.mikepenz.fastadapter.binding.BindingViewHolder

class DragHandleViewHolder(
    binding: ItemCommandBinding
) : BindingViewHolder<ItemCommandBinding>(binding), DragHandle {
    private val dragHandleView = binding.dragHandle

    override val dragHandle: ImageView
        get() = dragHandleView
}
