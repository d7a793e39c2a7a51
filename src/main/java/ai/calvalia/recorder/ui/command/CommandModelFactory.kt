/*
 * A zero-argument function that creates a new CommandModel on every call.
 */
package ai.calvalia.recorder.ui.command

import model.CommandModel

object CommandModelFactory : () -> CommandModel {
    override operator fun invoke() = CommandModel()
}
