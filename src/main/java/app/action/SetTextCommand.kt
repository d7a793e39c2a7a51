package app.action

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo

/** ACTION_SET_TEXT: puts the URL-encoded text (--text=, else the argument) into the target. */
class SetTextCommand(command: String, isFixture: Boolean) : BaseActionCommand(command, isFixture) {
    override fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult {
        val value = UrlCodec.decodeUrl(text ?: args ?: "")
        val arguments = Bundle()
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, value)
        val success = node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments)
        logger.onCommandAction(command, "SetText($value)")
        val result = CommandResult.fromBoolean(success)
        logger.onCommandResult(result)
        return result
    }
}
