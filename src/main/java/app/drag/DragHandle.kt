package app.drag

import android.widget.ImageView

/** A row view holder whose handle starts a drag. */
interface DragHandle {
    val dragHandle: ImageView
}
