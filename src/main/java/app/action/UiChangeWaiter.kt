package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import logging.Logger
import kotlin.jvm.internal.Ref

internal class UiChangeWaiter(
    private val elementRef: Ref.ObjectRef<AccessibilityElement?>,
    private val service: ExecutionService,
    private val helper: AbstractActionCommand,
    private val changedRef: Ref.BooleanRef,
    private val logger: ScriptExecutorLogger,
    private val resultRef: Ref.ObjectRef<AccessibilityElement?>
) {
    public suspend fun run() {
        val startTime = System.currentTimeMillis()
        // With no active window the root stays null and is passed on as null to the checks below.
        elementRef.element = service.rootInActiveWindow?.let { AccessibilityElement.create(it, null, null, true) }
        Logger.debug("AbstractActionCommand", "create root AccessibilityElement, cost=" + (System.currentTimeMillis() - startTime))
        // A visible loading view counts as a UI change, so listeners are notified and no target is
        // searched for.
        if (helper.isLoadingViewVisible(elementRef.element)) {
            changedRef.element = true
            service.uiChecker.listener?.channel?.send("onUIChanged")
        } else {
            changedRef.element = helper.tryToCloseDialog(
                service,
                logger,
                elementRef.element
            )
        }
        // The target is searched for only when the screen was left unchanged; otherwise resultRef
        // stays null.
        if (!changedRef.element) {
            resultRef.element = helper.findElement(service, elementRef.element)
        }
    }
}
