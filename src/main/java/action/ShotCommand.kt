package action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.view.accessibility.AccessibilityNodeInfo
import app.action.BaseActionCommand

/** ACTION_CLICK: clicks the target. */
class ShotCommand(command: String, isFixture: Boolean) : BaseActionCommand(command, isFixture) {

    override fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult = click(command, node, logger, false)

    companion object {
        /**
         * Clicks the node, or its nearest clickable ancestor when the node itself is not, and logs
         * the action and its result.
         */
        @JvmStatic
        fun click(command: String, node: AccessibilityNodeInfo, logger: ScriptExecutorLogger, longClick: Boolean): CommandResult {
            var target: AccessibilityNodeInfo? = node
            while (target != null && !(if (longClick) target.isLongClickable else target.isClickable)) {
                target = target.parent
            }
            val actionNode = target ?: node
            val success = actionNode.performAction(
                if (longClick) AccessibilityNodeInfo.ACTION_LONG_CLICK else AccessibilityNodeInfo.ACTION_CLICK
            )
            logger.onCommandAction(command, if (longClick) "LongClick(${actionNode.viewIdResourceName})" else "Click(${actionNode.viewIdResourceName})")
            val result = CommandResult.fromBoolean(success)
            logger.onCommandResult(result)
            return result
        }
    }
}
