package widget

import ai.calvalia.recorder.ui.command.CommandItem
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.drag.DragHandle
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.listeners.TouchEventHook

/** Starts dragging a row as soon as its handle is pressed. */
class TouchHook(private val startDrag: (Int) -> Unit) : TouchEventHook<CommandItem>() {
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = (viewHolder as? DragHandle)?.dragHandle

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent, position: Int, fastAdapter: FastAdapter<CommandItem>, item: CommandItem): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) startDrag(position)
        return false
    }
}
