package app.binding

import ai.calvalia.recorder.ui.component.DraggableFrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of command_item. */
class ItemCommandBinding(
    private val rootView: DraggableFrameLayout,
    val dragHandle: ImageView,
    val commandIndicator: ImageView,
    val detailText: TextView,
    val commandText: TextView,
) : ViewBinding {
    override fun getRoot(): DraggableFrameLayout = rootView
}
