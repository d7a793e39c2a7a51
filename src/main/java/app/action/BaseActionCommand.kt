package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Rect
import android.util.Size
import android.view.accessibility.AccessibilityNodeInfo
import app.vision.ScreenCapture
import finder.ImageFinder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * A command on one view: the target found in the tree is acted on through its live node
 * ([performOnNode]). shot_url/shot_rect/screen_size/screen_dpi describe the recorded target: when
 * the tree has no match, the recorded picture is looked for in a screenshot and the view under it
 * is the target.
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

    override suspend fun onElementNotFound(
        service: ExecutionService,
        logger: ScriptExecutorLogger,
        element: AccessibilityElement?,
        callback: ResultCallback
    ) {
        val target = try {
            findByImage(service, element)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("AbstractActionCommand", "fail to find by image", e)
            null
        }
        if (target == null) {
            super.onElementNotFound(service, logger, element, callback)
            return
        }
        logger.onCommandStart(command, service.currentActivity, element, ScreenCapture.capture(3, false))
        doExecute(service, target, logger, element, callback)
    }

    /** The view under the recorded picture's best match in a screenshot, in screen pixels. */
    private suspend fun findByImage(service: ExecutionService, root: AccessibilityElement?): AccessibilityElement? {
        val url = shotUrl ?: return null
        val rect = shotRect ?: return null
        val size = screenSize ?: return null
        if (root == null) return null
        val template = BitmapUtils.downloadBitmap(url) ?: return null
        val screenshot = ScreenCapture.capture(3, false) ?: return null
        val found = withContext(Dispatchers.Default) {
            ImageFinder.findImage(template, rect, size, size.height, screenshot, screenshot.height)
        }.firstOrNull() ?: return null
        val scale = service.resources.displayMetrics.widthPixels.toFloat() / screenshot.width
        val x = (found.exactCenterX() * scale).toInt()
        val y = (found.exactCenterY() * scale).toInt()
        Logger.info("AbstractActionCommand", "found by image: $found, point=($x, $y)")
        return elementAt(root, x, y)
    }

    abstract fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult

    companion object {
        /** The deepest element that holds a live node and contains the point. */
        @JvmStatic
        fun elementAt(element: AccessibilityElement, x: Int, y: Int): AccessibilityElement? {
            if (!element.bounds.contains(x, y)) return null
            for (child in element.children) {
                elementAt(child, x, y)?.let { return it }
            }
            return element.takeIf { it.node != null }
        }
    }
}
