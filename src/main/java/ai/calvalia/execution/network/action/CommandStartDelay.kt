package ai.calvalia.execution.network.action

import app.action.BaseCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.Logger

/** After a command ended: gives the screen a moment to react, then starts the next one. */
class CommandStartDelay(
    private val command: BaseCommand,
    private val runner: CommandTaskRunner
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Logger.debug("Executor", "command done: ${command.name}, next index: ${runner.currentIndex}")
        if (runner.currentIndex in runner.plan.commands.indices) {
            delay(START_DELAY)
        }
        runner.next()
    }

    companion object {
        private const val START_DELAY = 300L
    }
}
