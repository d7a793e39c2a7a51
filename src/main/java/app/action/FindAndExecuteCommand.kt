package app.action

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import logging.Logger
import app.vision.ScreenCapture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal class FindAndExecuteCommand(
    private val helper: AbstractActionCommand,
    private val service: ExecutionService,
    private val callback: ResultCallback,
    private val logger: ScriptExecutorLogger
) {
    public suspend fun run() {
        try {
            Logger.debug("AbstractActionCommand", "perf consume find node start: " + helper.command)
            val closed = Ref.BooleanRef()
            val targetNode = Ref.ObjectRef<AccessibilityElement?>()
            val rootNode = Ref.ObjectRef<AccessibilityElement?>()
            // The accessibility tree is read on the main thread.
            withContext(Dispatchers.Main) {
                UiChangeWaiter(
                    helper = this@FindAndExecuteCommand.helper,
                    changedRef = closed,
                    logger = logger,
                    resultRef = targetNode,
                    service = service,
                    elementRef = rootNode
                ).run()
            }
            Logger.debug("AbstractActionCommand", "perf consume find node end: closed=${closed.element}, found=${targetNode.element != null}, ${helper.command}")
            // Second attempt at a dialog, made only when no target was found, nothing was closed
            // yet, and this command allows closing dialogs.
            if (targetNode.element == null && !closed.element && helper.closeDialog()) {
                closed.element = helper.matcher.closeIfMatched(service, rootNode.element)
            }
            // Once anything changed the screen, the command fails with code 6 instead of acting on
            // the tree read before the change.
            if (closed.element) {
                Logger.debug("AbstractActionCommand", "perf consume retry to find node: " + helper.command)
                callback.onResult(CommandResult.failure(6, "node(id=${helper.id}, text=${helper.text?.let { UrlCodec.decodeUrl(it) }}) not found"))
            } else {
                val targetNode2 = targetNode.element
                if (targetNode2 != null) {
                    // The screenshot is taken before the action runs, so it shows the screen as it
                    // was when the target was found.
                    logger.onCommandStart(helper.command, service.currentActivity, rootNode.element, ScreenCapture.capture(3, false))
                    helper.doExecute(service, targetNode2, logger, rootNode.element, callback)
                } else {
                    helper.onElementNotFound(service, logger, rootNode.element, callback)
                }
            }
        } catch (e: Exception) {
            Logger.error("AbstractActionCommand", "fail to execute action", e)
            callback.onResult(CommandResult.failure(1, "fail to execute action: " + e.message))
        }
    }
}
