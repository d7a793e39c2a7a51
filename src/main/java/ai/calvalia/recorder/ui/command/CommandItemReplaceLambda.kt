/*
 * Replaces one row of the command list with an edited command, then syncs the fragment's command
 * items.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut

/**
 * 替换命令列表中指定位置的命令项
 */
class CommandItemReplaceLambda(private val fragment: CommandListFragment, private val position: Int, private val item: Shortcut.CommandItem, private val newCommand: Shortcut.CommandItem) {
    operator fun invoke() = fragment.fastAdapter.let {
        // Does nothing if position holds no item. The text check below skips the swap when the row
        // there no longer matches the original item, for example after a reorder.
        val targetItem = it.getItem(position) ?: return@let
        // 确保替换的是正确的数据
        if (targetItem.commandText == item.text) {
            // Removing and then adding at the same index keeps the new row in the original
            // position.
            it.remove(position)
            it.add(position, CommandItem(newCommand.text, newCommand.shot))
            fragment.syncCommandItems()
        }
    }
}
