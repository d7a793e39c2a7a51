package script

import ai.calvalia.recorder.R

object ScriptContinuation {
    /** The drawable state a DraggableFrameLayout adds while its row is dragged. */
    @JvmField
    val DRAG_STATE = intArrayOf(R.attr.state_dragged)
}
