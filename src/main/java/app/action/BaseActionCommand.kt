package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.graphics.Rect
import android.util.Size
import android.view.accessibility.AccessibilityNodeInfo

/**
 * A command on one view: the target found in the tree is acted on through its live node
 * ([performOnNode]). shot_url/shot_rect/screen_size/screen_dpi describe the recorded target.
 */
abstract class BaseActionCommand(command: String, val isFixture: Boolean) : AbstractActionCommand(command) {

    val shotUrl: String? get() = options["shot_url"]?.takeIf { it.isNotEmpty() }

    /** shot_rect "l,t,r,b" in screen pixels of the recording. */
    val shotRect: Rect?
        get() = options["shot_rect"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
            ?.takeIf { it.size == 4 }?.let { Rect(it[0], it[1], it[2], it[3]) }

    /** screen_size "WxH" of the recording. */
    val screenSize: Size?
        get() = options["screen_size"]?.split("x")?.mapNotNull { it.trim().toIntOrNull() }
            ?.takeIf { it.size == 2 }?.let { Size(it[0], it[1]) }

    val screenDpi: Int? get() = options["screen_dpi"]?.toIntOrNull()

    override suspend fun doExecute(
        service: ExecutionService,
        target: AccessibilityElement,
        logger: ScriptExecutorLogger,
        root: AccessibilityElement?,
        callback: ResultCallback
    ) {
        val node = target.node
        val result = if (node == null) {
            CommandResult.failure(1, "node of $target is gone")
        } else {
            performOnNode(service, node, logger)
        }
        callback.onResult(result)
    }

    abstract fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult
}
