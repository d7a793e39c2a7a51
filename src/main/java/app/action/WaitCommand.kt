package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** ACTION_WAIT: waits --duration milliseconds. */
class WaitCommand(command: String) : BaseCommand(command) {
    override fun execute(service: ExecutionService, logger: ScriptExecutorLogger, callback: CommandResultHandler) {
        val duration = options["duration"]?.toLongOrNull() ?: 0L
        logger.onCommandStart(command, service.currentActivity, null, null)
        logger.onCommandAction(command, "Wait($duration)")
        service.serviceScope.launch {
            delay(duration)
            val result = CommandResult.success()
            logger.onCommandResult(result)
            callback.onResult(result)
        }
    }
}
