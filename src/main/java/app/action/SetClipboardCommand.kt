package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import kotlinx.coroutines.launch

/** ACTION_SET_CLIPBOARD: puts the URL-encoded --text= on the clipboard. */
class SetClipboardCommand(command: String) : BaseCommand(command) {
    override fun execute(service: ExecutionService, logger: ScriptExecutorLogger, callback: CommandResultHandler) {
        logger.onCommandStart(command, service.currentActivity, null, null)
        service.serviceScope.launch {
            ClipboardCopyCommand(service, this@SetClipboardCommand, callback, logger).run()
        }
    }
}
