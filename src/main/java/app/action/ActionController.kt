package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.content.Intent
import app.execution.coroutine.awaitServiceWithTimeout
import kotlinx.coroutines.launch

/**
 * ACTION_OPEN_HOME: starts the app of --pkg; --reset=1 clears its task so it opens on its home
 * page, otherwise its task returns to the front. Then waits up to [delay] for the screen to settle.
 */
class ActionController(command: String) : BaseCommand(command) {
    override fun execute(service: ExecutionService, logger: ScriptExecutorLogger, callback: CommandResultHandler) {
        val done = ResultCallback { result ->
            logger.onCommandResult(result)
            callback.onResult(result)
        }
        val pkg = pkg
        logger.onCommandStart(command, service.currentActivity, null, null)
        val intent = pkg?.let { service.packageManager.getLaunchIntentForPackage(it) }
        if (intent == null) {
            done.onResult(CommandResult.failure(1, "no launch intent for $pkg"))
            return
        }
        val reset = options["reset"] == "1"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (reset) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        logger.onCommandAction(command, "OpenHome($pkg, reset=$reset)")
        service.startActivity(intent)
        val wait = if (reset) CommandLambda(1, done, intent) else CommandLambda(2, done, ExecuteContinuation(pkg))
        service.serviceScope.launch(block = awaitServiceWithTimeout(service, { ready -> wait.invoke(ready) }, delay))
    }
}
