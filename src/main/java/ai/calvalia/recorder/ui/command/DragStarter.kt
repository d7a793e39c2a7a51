/*
 * Starts an ItemTouchHelper drag for the row at position. If no view holder is bound there, for
 * example for an off-screen row, nothing happens.
 */
package ai.calvalia.recorder.ui.command

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * 拖拽启动器
 */
class DragStarter(private val fragment: CommandListFragment, private val touchHelper: ItemTouchHelper) : (Int) -> Unit {
    override operator fun invoke(position: Int) {
        fragment.rvCommands.findViewHolderForAdapterPosition(position)?.let { touchHelper.startDrag(it) }
    }
}
