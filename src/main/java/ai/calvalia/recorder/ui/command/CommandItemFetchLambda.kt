/*
 * Supplies the dialog's edited command on demand by asking the current pendingCommand to build it.
 * It yields null when no editor exists.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut

class CommandItemFetchLambda(private val dialog: CommandEditorDialog) : suspend () -> Shortcut.CommandItem? {

    override suspend fun invoke(): Shortcut.CommandItem? {
        return dialog.pendingCommand?.buildItem()
    }
}
