package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import logging.Logger

/**
 * Result of one command on its way to the runner (kind 0): with on_fail=continue a failure is
 * passed on as a success, so the script goes on.
 */
class DispatchLambda(
    val command: BaseCommand,
    val service: ExecutionService,
    val callback: ResultCallback,
    val kind: Int
) : (CommandResult) -> Unit {
    override fun invoke(result: CommandResult) {
        if (!result.success && command.continueOnFail()) {
            Logger.info("Executor", "command failed, continue: ${command.name}, $result")
            callback.onResult(CommandResult.success())
        } else {
            callback.onResult(result)
        }
    }
}
