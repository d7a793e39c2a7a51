package app.action

import action.ShotCommand
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.view.accessibility.AccessibilityNodeInfo

/** ACTION_LONG_CLICK: long-clicks the target. */
class LongClickAction(command: String, isFixture: Boolean) : BaseActionCommand(command, isFixture) {
    override fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult = ShotCommand.click(command, node, logger, true)
}
