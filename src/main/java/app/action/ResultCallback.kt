package app.action

import ai.calvalia.execution.command.CommandResult

/** Receives the result of a command. */
fun interface ResultCallback {
    fun onResult(result: CommandResult)
}
