/*
 * Captures a screenshot and the accessibility root node at the same time, then stores both as one
 * Snapshot in the cache, keyed by the current uptime.
 */
package app.script

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.storeScreenshotJob(screenshotCache: ScreenshotCache) {
    // The screenshot runs on IO and the root lookup on Main. awaitAll waits for both, and since
    // the list is typed Any?, the results are cast below.
    val (shot, root) = listOf(
        async(Dispatchers.IO) {
            WindowDriver.getScreenshot(false)
        },
        async(Dispatchers.Main) {
            WindowDriver.takeAidlProxy { it?.getRootNode(false) }
        }
    ).awaitAll()
    // If either result is null or of another type, the job returns and stores nothing.
    val bitmap = shot as? Bitmap ?: return
    val element = root as? AccessibilityElement ?: return

    val currentTime = SystemClock.uptimeMillis()
    // This locks the same monitor as the @Synchronized findEntryBefore.
    synchronized(screenshotCache) {
        screenshotCache.snapshots[currentTime] = Snapshot(element, bitmap)
        // keep only the three newest snapshots
        if (screenshotCache.snapshots.size > 3)
            // The first entry of the LinkedHashMap is the oldest one inserted. Each call adds one
            // entry, so removing one here is enough to stay at three.
            screenshotCache.snapshots.entries.firstOrNull()?.let {
                screenshotCache.snapshots.remove(it.key)
            }
    }
}
