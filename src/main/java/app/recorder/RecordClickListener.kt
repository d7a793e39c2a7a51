package app.recorder

import ai.calvalia.execution.ExecutionService
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import app.script.ScreenshotCache
import app.script.ScriptBuilder
import logging.Logger

/** Action 0 toggles recording; any other action closes the window. */
class RecordClickListener(
    private val window: RecordFloatingWindow,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // recording is set before the service check, so the close() on the failure path
                // also runs stopRecording.
                if (!window.recording) {
                    window.recording = true
                    window.recordButton.setBackgroundResource(2131231022)
                    val executionService = ExecutionService.instance
                    if (executionService == null) {
                        Logger.error("RecordFloatingWindow", "fail to start recording, executionService is null")
                        window.close()
                    } else {
                        window.recorder = ScriptBuilder(executionService)
                        val listener = ScriptRecordingListener(window)
                        // The same instance is kept in the window so that stopRecording can remove
                        // exactly this listener.
                        executionService.eventListeners.add(listener)
                        window.eventListener = listener
                        // Start the periodic snapshot thread unless it is already running
                        val cache = ScreenshotCache.instance
                        // The running flag stops a second snapshot thread from being started, and
                        // stopRecording resets it. The first snapshot is due 800 ms after start.
                        if (!cache.running) {
                            cache.handlerThread = HandlerThread("snapshot")
                            cache.handlerThread?.start()
                            cache.handler = Handler(cache.handlerThread!!.looper)
                            cache.handler?.postDelayed(cache.snapshotTask, 800L)
                            cache.running = true
                        }
                    }
                } else {
                    // Clearing the flag first keeps close() from running stopRecording a second
                    // time.
                    window.recording = false
                    window.stopRecording()
                    window.close()
                }
            }

            else -> {
                window.close()
            }
        }
    }
}
