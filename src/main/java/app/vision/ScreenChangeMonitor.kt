/*
 * Construction starts a background handler thread. It also launches, in the service scope, a
 * collection of contentChangeFlow into a FlowEmitter for this monitor. lastCheckTime,
 * lastScreenshot and listener are mutable state that this class does not set. close cancels the
 * collection, removes any pending uiCheckRunnable and quits the thread.
 */
package app.vision

import ai.calvalia.execution.ExecutionService
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import app.action.FlowEmitter
import app.action.TaskRunner
import app.execution.coroutine.ScriptExecutor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.Closeable
import java.util.concurrent.CancellationException

class ScreenChangeMonitor(val executionService: ExecutionService) : Closeable {
    var lastCheckTime: Long = 0L
    var lastScreenshot: Bitmap? = null
    var listener: ScriptExecutor? = null
    val uiCheckRunnable = TaskRunner(this, 2)
    private val timerThread = HandlerThread("UIChecker")
    lateinit var timerHandler: Handler
    private lateinit var collectJob: Job

    init {
        timerThread.start()
        // The handler is created after start, because the thread's looper exists only once the
        // thread runs.
        timerHandler = Handler(timerThread.looper)

        collectJob = executionService.serviceScope.launch {
            executionService.contentChangeFlow.flow.collect(FlowEmitter(this@ScreenChangeMonitor, 2))
        }
    }

    override fun close() {
        collectJob.cancel(CancellationException("close"))
        timerHandler.removeCallbacks(uiCheckRunnable)
        timerThread.quitSafely()
    }
}
