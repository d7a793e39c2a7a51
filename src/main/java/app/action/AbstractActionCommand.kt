package app.action

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import app.execution.coroutine.awaitServiceWithTimeout
import app.vision.ChooseImageView
import app.vision.NodeIdPath
import kotlinx.coroutines.launch

/**
 * A command that acts on a target in the active window. Each attempt waits up to [delay] for the
 * screen to settle, then finds the target and acts on it (FindAndExecuteCommand). Failed attempts
 * are retried until [delay] is spent (RetryExecutor).
 */
abstract class AbstractActionCommand(command: String) : BaseCommand(command) {
    /** Asks the LLM whether a dialog covers the screen and closes it. */
    val matcher = ChooseImageView()

    @Volatile
    var canceled = false

    val action: String get() = name

    override fun execute(service: ExecutionService, logger: ScriptExecutorLogger, callback: CommandResultHandler) {
        RetryExecutor(this, callback, delay) { handler ->
            // One attempt: wait for idle, then ActionCallback(kind 0) finds and acts.
            service.serviceScope.launch(
                block = awaitServiceWithTimeout(
                    service,
                    ActionCallback(this, service, handler, logger, 0),
                    delay
                )
            )
        }.execute { result -> logger.onCommandResult(result as CommandResult) }
    }

    /** A progress bar on screen means the page is still loading. */
    fun isLoadingViewVisible(root: AccessibilityElement?): Boolean {
        fun visit(e: AccessibilityElement): Boolean =
            (e.visibleToUser && e.className == "android.widget.ProgressBar") || e.children.any(::visit)
        return root != null && visit(root)
    }

    /**
     * Before looking for the target (close_dialog=1): an LLM answer that came after the last
     * attempt gave up waiting is used now, if the screen did not change since. True when a dialog
     * was closed.
     */
    open suspend fun tryToCloseDialog(
        service: ExecutionService,
        logger: ScriptExecutorLogger,
        root: AccessibilityElement?
    ): Boolean = closeDialog() && matcher.closeByResponse(service, logger, command)

    /** The target: the view-id path in id, else the text. */
    open suspend fun findElement(service: ExecutionService, root: AccessibilityElement?): AccessibilityElement? {
        if (root == null) return null
        val id = id
        if (!id.isNullOrEmpty()) {
            return NodeIdPath(id).evaluate(root)?.firstOrNull()
        }
        val text = text
        if (!text.isNullOrEmpty()) {
            return root.findByText(UrlCodec.decodeUrl(text)).firstOrNull()
        }
        return null
    }

    abstract suspend fun doExecute(
        service: ExecutionService,
        target: AccessibilityElement,
        logger: ScriptExecutorLogger,
        root: AccessibilityElement?,
        callback: ResultCallback
    )

    open suspend fun onElementNotFound(
        service: ExecutionService,
        logger: ScriptExecutorLogger,
        element: AccessibilityElement?,
        callback: ResultCallback
    ) {
        callback.onResult(CommandResult.failure(1, "node(id=$id, text=${text?.let { UrlCodec.decodeUrl(it) }}) not found"))
    }

    /** The time budget is spent: the last failure is the command's result. */
    fun finishRetry(callback: ResultCallback, step: ActionStep, last: CommandResult?) {
        val result = last ?: CommandResult.failure(1, "retry timeout")
        callback.onResult(result)
        step.invoke(result)
    }
}
