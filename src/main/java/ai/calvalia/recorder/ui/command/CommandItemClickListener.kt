/*
 * Click handler for command list rows. It copies the clicked row's text and indicator into a
 * Shortcut.CommandItem and opens a CommandEditorDialog on that command. The dialog gets a
 * CommandUpdateLauncher that carries the fragment, the row position and the command.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.view.View
import com.mikepenz.fastadapter.IAdapter

class CommandItemClickListener(
    private val fragment: CommandListFragment
) : (View?, IAdapter<CommandItem>, CommandItem, Int) -> Boolean {

    override operator fun invoke(
        view: View?,
        adapter: IAdapter<CommandItem>,
        item: CommandItem,
        position: Int
    ): Boolean {
        val command = Shortcut.CommandItem(
            item.commandText,
            item.commandIndicator
        )

        // The cast throws unless the host activity is a ShortcutDetailActivity.
        CommandEditorDialog(
            fragment.requireActivity() as ShortcutDetailActivity,
            command.text,
            command.shot,
            CommandUpdateLauncher(
                fragment,
                position,
                command
            )
        )
            .show()
        // Returning true marks the click as consumed.
        return true
    }
}
