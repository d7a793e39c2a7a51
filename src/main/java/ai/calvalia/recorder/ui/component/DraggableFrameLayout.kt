package ai.calvalia.recorder.ui.component

import script.ScriptContinuation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Adds ScriptContinuation.DRAG_STATE to the drawable state while dragged, so state-list drawables
 * can restyle the layout.
 */
class DraggableFrameLayout : FrameLayout {

    private var dragged = false

    fun setDragged(dragged: Boolean) {
        this.dragged = dragged
        // Makes onCreateDrawableState run again so the new flag takes effect.
        refreshDrawableState()
        invalidate()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // mergeDrawableStates needs spare slots, and 2 are reserved here. DRAG_STATE must not hold
        // more than 2 states.
        var drawableState = super.onCreateDrawableState(extraSpace + 2)

        if (dragged) {
            View.mergeDrawableStates(drawableState, ScriptContinuation.DRAG_STATE)
        }

        return drawableState
    }
}
