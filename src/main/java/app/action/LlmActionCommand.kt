package app.action

import action.ShotCommand
import ai.calvalia.common.network.service.LLMApi
import ai.calvalia.common.network.service.LLMService
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.accessibilityservice.GestureDescription
import android.graphics.Path
import android.view.accessibility.AccessibilityNodeInfo
import app.vision.ScreenCapture
import kotlinx.coroutines.CancellationException
import logging.Logger

/**
 * ACTION_LLM_ACTION: the URL-encoded argument tells the LLM what to do on the screen. A target
 * named by --id or --text is clicked; without one the LLM is asked with a screenshot
 * (LLMService.queryAction) and its tap or long press is performed. Failures are retried until
 * idle_timeout is spent.
 */
class LlmActionCommand(command: String, isFixture: Boolean) : BaseActionCommand(command, isFixture) {

    override fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult = ShotCommand.click(command, node, logger, false)

    override suspend fun onElementNotFound(
        service: ExecutionService,
        logger: ScriptExecutorLogger,
        element: AccessibilityElement?,
        callback: ResultCallback
    ) {
        val prompt = UrlCodec.decodeUrl(args ?: "")
        val bitmap = ScreenCapture.capture(3, false)
        if (bitmap == null) {
            callback.onResult(CommandResult.failure(1, "fail to take screenshot"))
            return
        }
        logger.onCommandStart(command, service.currentActivity, element, bitmap)
        val response = try {
            LLMService.queryAction(bitmap, prompt)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("AbstractActionCommand", "llm queryAction failed", e)
            val result = CommandResult.failure(1, e.message)
            logger.onCommandResult(result)
            callback.onResult(result)
            return
        }
        val longPress = response.action == LLMApi.LLMResponse.ACTION_LONG_CLICK
        val result = if (!response.success) {
            CommandResult.failure(1, "llm: ${response.message}")
        } else if (!longPress && response.action != LLMApi.LLMResponse.ACTION_CLICK) {
            CommandResult.failure(1, "llm: unknown action ${response.action}")
        } else {
            val x = response.x + response.w / 2f
            val y = response.y + response.h / 2f
            logger.onCommandAction(command, "Llm(${response.action}, $x, $y)")
            CommandResult.fromBoolean(press(service, x, y, if (longPress) LONG_PRESS else TAP))
        }
        logger.onCommandResult(result)
        callback.onResult(result)
    }

    companion object {
        private const val TAP = 100L
        private const val LONG_PRESS = 1000L

        /** Presses one point for duration ms. */
        @JvmStatic
        fun press(service: ExecutionService, x: Float, y: Float, duration: Long): Boolean {
            val path = Path().apply { moveTo(x, y) }
            val gesture = GestureDescription.Builder()
                .addStroke(GestureDescription.StrokeDescription(path, 0, duration))
                .build()
            return service.dispatchGesture(gesture, null, null)
        }
    }
}
