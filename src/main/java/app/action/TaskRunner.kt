package app.action

import ai.calvalia.execution.ExecutionService
import app.script.ScreenshotCache
import app.script.storeScreenshotJob
import app.vision.ScreenCapture
import app.vision.ScreenChangeMonitor
import app.vision.ScreenshotTask
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger

/**
 * Runnable whose body kind selects: 2 checks whether the screen picture changed (on the UI
 * checker's thread) and tells the running script; 4 stores a snapshot of screen and window for the
 * recorder and posts itself again.
 */
class TaskRunner(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val monitor = owner as ScreenChangeMonitor
                runBlocking { ScreenshotTask().run() }
                val shot = ScreenCapture.bitmap
                val last = monitor.lastScreenshot
                // Without pictures to compare, the content change itself counts.
                val changed = shot == null || last == null || !shot.sameAs(last)
                monitor.lastScreenshot = shot
                monitor.lastCheckTime = System.currentTimeMillis()
                Logger.debug("UIChecker", "ui check: changed=$changed")
                if (changed) monitor.listener?.channel?.trySend("onUIChanged")
            }

            else -> {
                val cache = owner as ScreenshotCache
                ExecutionService.instance?.serviceScope?.launch { storeScreenshotJob(cache) }
                cache.handler?.postDelayed(this, SNAPSHOT_INTERVAL)
            }
        }
    }

    companion object {
        private const val SNAPSHOT_INTERVAL = 1000L
    }
}
