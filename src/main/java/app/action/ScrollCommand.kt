package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.accessibilityservice.GestureDescription
import android.content.Context
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
import logging.Logger
import app.vision.ScreenCapture

internal class ScrollCommand(command: String, isFixture: Boolean) :
    BaseActionCommand(command, isFixture) {

    /**
     * Fallback when no node matched. A screen_scroll option of four fractions swipes across the
     * whole screen; anything else defers to the base handling.
     */
    override suspend fun onElementNotFound(
        service: ExecutionService,
        logger: ScriptExecutorLogger,
        element: AccessibilityElement?,
        callback: ResultCallback
    ) {
        val screenScroll = options["screen_scroll"]
        if (!screenScroll.isNullOrEmpty()) {
            val params = screenScroll.split(",")
            if (params.size == 4) {
                // Coordinates are fractions of the screen size.
                val startX = params[0].toFloatOrNull() ?: -1f
                val startY = params[1].toFloatOrNull() ?: -1f
                val endX   = params[2].toFloatOrNull() ?: -1f
                val endY   = params[3].toFloatOrNull() ?: -1f

                // Unparseable values became -1, so this one check rejects both bad numbers and
                // negatives. Values above 1 still pass and reach past the screen edge.
                if (!(startX < 0 || startY < 0 || endX < 0 || endY < 0)) {
                    val displayMetrics = service.resources.displayMetrics
                    val screenWidth    = displayMetrics.widthPixels
                    val wm             = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    // Height comes from the window bounds or the real display size, while width
                    // comes from displayMetrics, so the two may be measured differently.
                    val screenHeight   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        wm.currentWindowMetrics.bounds.height()
                    else
                        Point().apply { wm.defaultDisplay.getRealSize(this) }.y

                    // Example: "0.5,0.8,0.5,0.2" on a 1080x2400 screen swipes from (540, 1920) to
                    // (540, 480).
                    val pxStartX = startX * screenWidth
                    val pxStartY = startY * screenHeight
                    val pxEndX   = endX   * screenWidth
                    val pxEndY   = endY   * screenHeight

                    val action = "Scroll(${String.format("%s", "gesture, $pxStartX, $pxStartY, $pxEndX, $pxEndY")})"
                    val appName = service.currentActivity
                    logger.onCommandStart(
                        command,
                        appName,
                        element,
                        ScreenCapture.capture(3, false)
                    )
                    logger.onCommandAction(command, action)
                    val success = performSwipe(
                        service,
                        pxStartX,
                        pxStartY,
                        pxEndX,
                        pxEndY
                    )
                    val result = CommandResult.fromBoolean(success)
                    logger.onCommandResult(result)
                    callback.onResult(result)
                    // Returning here skips the base not-found handling once a swipe was attempted,
                    // whether or not it succeeded.
                    return
                }
            }
        }
        // Reached when screen_scroll is missing, malformed or negative.
        Logger.info("ScrollOperation", "invalid screen scroll: $screenScroll")
        super.onElementNotFound(service, logger, element, callback)
    }

    public override fun performOnNode(
        service: ExecutionService,
        node: AccessibilityNodeInfo,
        logger: ScriptExecutorLogger
    ): CommandResult {
        var action = ""
        var result = false
        when (options["mode"]) {
            "forward" -> {
                action = "Scroll(${String.format("%s", "forward")})"
                result =
                    node.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.id)
            }

            "backward" -> {
                action = "Scroll(${String.format("%s", "backward")})"
                result =
                    node.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD.id)
            }

            "gesture" -> {
                val viewScroll = options["view_scroll"]
                if (!viewScroll.isNullOrEmpty()) {
                    val params = viewScroll.split(",")
                    if (params.size != 4) {
                        Logger.info("ScrollOperation", "invalid view scroll: $viewScroll")
                    } else {
                        // Coordinates are fractions of the node's bounds.
                        val startX = params[0].toFloatOrNull() ?: -1f
                        val startY = params[1].toFloatOrNull() ?: -1f
                        val endX = params[2].toFloatOrNull() ?: -1f
                        val endY = params[3].toFloatOrNull() ?: -1f

                        if (startX < 0 || startY < 0 || endX < 0 || endY < 0) {
                            Logger.info("ScrollOperation", "invalid view scroll: $viewScroll")
                        } else {
                            // Example: bounds with left 100, top 200, 800 wide and 1000 high, with
                            // "0.5,0.9,0.5,0.1", swipe from (500, 1100) to (500, 300).
                            val rect = Rect().apply { node.getBoundsInScreen(this) }
                            val x = rect.left
                            val y = rect.top
                            val w = rect.width()
                            val h = rect.height()
                            val pxStartX = x + startX * w
                            val pxStartY = y + startY * h
                            val pxEndX = x + endX * w
                            val pxEndY = y + endY * h
                            // The dispatch result is not read. In this mode, success means only
                            // that valid coordinates produced an action.
                            performSwipe(
                                service,
                                pxStartX,
                                pxStartY,
                                pxEndX,
                                pxEndY
                            )
                            action =
                                "Scroll(${
                                    String.format(
                                        "%s",
                                        "gesture, $pxStartX, $pxStartY, $pxEndX, $pxEndY"
                                    )
                                })"
                        }
                    }
                } else {
                    Logger.info("ScrollOperation", "invalid view scroll: $viewScroll")
                }
                result = action.isNotEmpty()
            }

            else -> Logger.info("ScrollOperation", "unknown mode: " + options["mode"])
        }

        // An unknown mode or an invalid gesture leaves action empty, so nothing is logged and
        // false is returned.
        if (action.isNotEmpty()) {
            logger.onCommandAction(command, action)
        }
        val commandResult = CommandResult.fromBoolean(result)
        if (action.isNotEmpty()) {
            logger.onCommandResult(commandResult)
        }
        return commandResult
    }

    public companion object {
        @JvmStatic
        @Suppress("SameParameterValue")
        fun performSwipe(
            service: ExecutionService,
            startX: Float,
            startY: Float,
            endX: Float,
            endY: Float,
        ): Boolean {
            // One straight stroke that starts immediately and lasts 150 ms. dispatchGesture
            // reports whether the gesture was accepted for dispatch, not whether it finished.
            val path = Path().apply {
                moveTo(startX, startY)
                lineTo(endX, endY)
            }
            val continuedStrokeBuilder =
                GestureDescription.Builder().addStroke(
                    GestureDescription.StrokeDescription(
                        path,
                        0,
                        150
                    )
                ).build()
            return service.dispatchGesture(continuedStrokeBuilder, null, null)
        }
    }
}
