package app.script

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.BitmapUtils
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.model.Shortcut
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.vision.ScreenCapture
import app.scripts.RequestHandler as ViewIdBuilder
import logging.Logger

class ScriptBuilder(
    val executionService: ExecutionService,
) {
    /**
     * Resolved once on first read, then cached by lazy.
     */
    val homePackage: Lazy<String?> = lazy(LazyLauncherInfo<String?>(this, 0))
    val commands = mutableListOf<Action>()
    val screenInfo: Lazy<Pair<Size, Int>> = lazy(LazyLauncherInfo<Pair<Size, Int>>(this, 1))
    /**
     * Captured at construction, so it can go stale until reassigned.
     */
    var currentComponent: ComponentName? = executionService.currentActivity

    suspend fun buildShortcuts(): List<Shortcut.CommandItem> {
        val describeResults = commands.map { it.describe() }
        val shotResults = commands.map { it.resolveShotUrl() }
        // Both lists map the same commands in order, so an index pairs each description with its
        // own shot URL.
        return describeResults.mapIndexed { index, item ->
            Shortcut.CommandItem(item, shotResults[index])
        }
    }

    fun getViewResult(event: AccessibilityEvent): ViewResult? {
        try {
            val sourceNode = event.source
            if (sourceNode == null) Logger.warn(TAG, "no source for ${AccessibilityEvent.eventTypeToString(event.eventType)}")
            // With no source node there is nothing to identify, so the event yields no result.
            if (sourceNode == null) {
                Logger.warn(TAG, "getSourceNode failed")
                return null
            }

            val rootNode = executionService.rootInActiveWindow ?: return null
            val viewId =
                try {
                    // A failure here is logged and becomes null, which sends the event to the
                    // cached snapshot path instead of aborting.
                    ViewIdBuilder(4).buildNodeId(NodeInfoWrapper(rootNode), NodeInfoWrapper(sourceNode))
                } catch (e: Exception) {
                    Logger.error(TAG, "current getViewId failed", e)
                    null
                }

            if (viewId != null) {
                // If the screenshot fails, the method returns null and does not try the cache.
                val screenshot = ScreenCapture.takeScreenshot(2, true)
                if (screenshot == null) {
                    Logger.debug(TAG, "screenshot is null")
                    return null
                }
                val data = captureNodeBitmap(sourceNode, screenshot)
                Logger.debug(TAG, "found current viewId: $viewId")
                return ViewResult(viewId, data)
            }

            // 從快取中查找
            Logger.debug(TAG, "viewId is null, use snapshot")
            val cache = ScreenshotCache.instance
            val snapshot = cache.findEntryBefore(event.eventTime)
            if (snapshot == null) {
                Logger.debug(TAG, "snapshot is null")
                return null
            }

            val cachedTree = snapshot.element
            val resourceId = sourceNode.viewIdResourceName
            val nodeBounds = Rect().apply { sourceNode.getBoundsInScreen(this) }
            // With a resource id, a cached node must match both the id and the exact screen
            // bounds; without one, the whole cached tree is searched.
            val cachedNode =
                if (!resourceId.isNullOrEmpty()) {
                    cachedTree
                        .findByViewId(resourceId)
                        .firstOrNull { it.bounds == nodeBounds }
                } else {
                    findElement(cachedTree, sourceNode, nodeBounds)
                }

            if (cachedNode == null) {
                Logger.debug(TAG, "findCachedSourceNode failed")
                return null
            }

            val cachedViewId =
                try {
                    ViewIdBuilder(4).getElementId(cachedTree, cachedNode)
                } catch (e: Exception) {
                    Logger.error(TAG, "cached getViewId failed", e)
                    null
                }

            if (cachedViewId == null) {
                Logger.debug(TAG, "build viewId from snapshot is null")
                return null
            }

            Logger.debug(TAG, "found cached viewId: $cachedViewId")
            // The crop bounds come from the live source node but are applied to the cached bitmap.
            val data = captureNodeBitmap(sourceNode, snapshot.bitmap)
            return ViewResult(cachedViewId, data)
        } catch (e: Exception) {
            Logger.error(TAG, "getViewResult failed", e)
            return null
        }
    }

    private companion object {
        private const val TAG = "ScriptBuilder"

        /**
         * Depth-first, parent before children; the first match wins.
         */
        private fun findElement(
            node: AccessibilityElement,
            target: AccessibilityNodeInfo,
            bounds: Rect,
        ): AccessibilityElement? {
            if (node.isSame(target, bounds)) return node
            for (child in node.children) {
                val match = findElement(child, target, bounds)
                if (match != null) return match
            }
            return null
        }

        private fun captureNodeBitmap(
            node: AccessibilityNodeInfo,
            screenshot: Bitmap,
        ): ScreenshotData? {
            val bounds = Rect().apply { node.getBoundsInScreen(this) }

            // 画框
            val annotated = screenshot.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(annotated)
            val paint = Paint().apply {
                color = Color.RED
                style = Paint.Style.STROKE
                strokeWidth = 2f
            }
            canvas.drawRect(bounds, paint)
            BitmapUtils.saveBitmapToLogDir(annotated, AppInfoHelper.appContext!!, "recorder")

            // createBitmap throws if the bounds are empty or fall partly outside the screenshot,
            // such as a node partly off-screen; that case returns null.
            return try {
                val croppedBitmap =
                    Bitmap.createBitmap(
                        screenshot,
                        bounds.left,
                        bounds.top,
                        bounds.width(),
                        bounds.height(),
                    )
                ScreenshotData(croppedBitmap, url = null, bounds = bounds)
            } catch (e: Exception) {
                Logger.warn(TAG, "getViewBitmap failed", e)
                null
            }
        }
    }
}
