package app.script

import app.action.TaskRunner
import android.os.Handler
import android.os.HandlerThread

class ScreenshotCache{
    var thread: HandlerThread? = null
    var handler: Handler? = null
    var cleanupScheduled: Boolean = false
    val cleanupTask: TaskRunner = TaskRunner(this, 4)

    val entries = LinkedHashMap<Long, Snapshot>(3)

    companion object {
        val handlerLazy = lazy(CacheFactory)
    }

    /**
     * Locks on this, the same monitor storeScreenshotJob holds while writing entries.
     */
    @Synchronized
    fun findEntryBefore(timestamp: Long): Snapshot? {
        // Keys iterate oldest first, so this picks the newest snapshot strictly before timestamp,
        // or null.
        return entries.keys.lastOrNull { it < timestamp }
            ?.let { entries[it] }
    }

}
