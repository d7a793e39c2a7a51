/*
 * Holds recent snapshots keyed by uptime timestamp, shared through a lazily created instance.
 * storeScreenshotJob writes to the map while holding this object's monitor, and findEntryBefore
 * reads under the same lock.
 */
package app.script

import app.action.TaskRunner
import android.os.Handler
import android.os.HandlerThread

class ScreenshotCache{
    var handlerThread: HandlerThread? = null
    var handler: Handler? = null
    var running: Boolean = false
    val snapshotTask: TaskRunner = TaskRunner(this, 4)

    /**
     * The 3 is only the initial capacity; storeScreenshotJob does the trimming.
     */
    val snapshots = LinkedHashMap<Long, Snapshot>(3)

    companion object {
        val handlerLazy = lazy(CacheFactory)

        /** The one cache the recorder shares with its snapshot task. */
        val instance: ScreenshotCache get() = handlerLazy.value
    }

    @Synchronized
    fun findEntryBefore(timestamp: Long): Snapshot? {
        // Keys are in insertion order, which is increasing uptime, so lastOrNull gives the newest
        // key strictly below timestamp. Example: with keys 100, 200 and 300, a timestamp of 250
        // gives 200, and a timestamp of 100 gives null.
        return snapshots.keys.lastOrNull { it < timestamp }
            ?.let { snapshots[it] }
    }

}
