package queue

import ai.calvalia.execution.ExecutionService
import android.widget.Toast
import app.floatwindow.FloatingWindowManager
import app.recorder.RecordPanelFactory
import app.vision.ScreenCapture
import callback.MessageCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import shared.QueuedTask

/**
 * Screen picks waiting for the user to bring up the target screen. The record panel floats over
 * the other apps meanwhile; its start button captures the screen (element tree and screenshot) and
 * hands both to the oldest pick.
 */
class TaskQueue : MessageCallback {
    private val tasks = ArrayDeque<QueuedTask>()
    private var panel: RecordPanelFactory? = null

    /** The app steps back only while the panel is up to capture what lies behind it. */
    var shouldMoveToBack = false
        private set

    fun enqueue(task: QueuedTask) {
        tasks.addLast(task)
        val service = ExecutionService.instance
        if (panel == null && service != null) {
            val window = RecordPanelFactory(this) { close() }
            FloatingWindowManager.show(service, window)
            panel = window
        }
        shouldMoveToBack = panel != null
    }

    private fun close() {
        if (panel != null && FloatingWindowManager.current === panel) FloatingWindowManager.hide()
        panel = null
        shouldMoveToBack = false
        tasks.clear()
    }

    override fun onMessage(message: String) {
        ExecutionService.instance?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onFinish() {
        val window = panel
        val task = tasks.removeFirstOrNull()
        val service = ExecutionService.instance
        if (window == null || task == null || service == null) {
            close()
            return
        }
        service.serviceScope.launch {
            val element = service.getRootNode(false)
            val bitmap = ScreenCapture.takeScreenshot(3, true)
            withContext(Dispatchers.Main) {
                close()
                if (element == null || bitmap == null) {
                    Logger.warn("TaskQueue", "capture failed: element=${element != null}, bitmap=${bitmap != null}")
                    window.report("截图失败")
                } else {
                    task.run(element, bitmap)
                }
            }
        }
    }
}
