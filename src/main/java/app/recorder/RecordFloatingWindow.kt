package app.recorder

import ai.calvalia.execution.ExecutionService
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.privacy.dialog.SwitchedLambda
import app.script.ScreenshotCache
import app.script.ScriptBuilder
import callback.ScriptCallback
import floating.FloatingViewFactory

/**
 * The click and event listeners read and change recording, recorder and eventListener directly.
 */
class RecordFloatingWindow(
    context: Context,
    scope: ScriptCallback,
    private val onClose: SwitchedLambda,
) : FloatingViewFactory {

    private val scope: ScriptCallback

    init {
        this.scope = scope
    }

    /**
     * This is set in createView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recordButton: Button
    var recording: Boolean = false
    var recorder: ScriptBuilder? = null
    var eventListener: ScriptRecordingListener? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(2131493066, parent, false)
        val recordButton = view.findViewById<Button>(R.id.btn_start)
        this.recordButton = recordButton
        recordButton.setOnClickListener(RecordClickListener(this, 0))
        view.findViewById<View>(R.id.btn_close).setOnClickListener(RecordClickListener(this, 1))
        return view
    }

    override fun isFocusable(): Boolean = false

    /**
     * Recording is stopped only when it is active, and onClose is always invoked.
     */
    fun close() {
        if (recording) {
            recording = false
            stopRecording()
        }
        onClose()
    }

    fun stopRecording() {
        eventListener?.let {
            ExecutionService.instance?.eventListeners?.remove(it)
        }
        // A null recorder makes this block build nothing.
        scope.invoke(suspend {
            recorder?.buildShortcuts()
        })
        // Stop the snapshot thread and drop the collected snapshots
        val cache = ScreenshotCache.instance
        cache.handler?.removeCallbacks(cache.snapshotTask)
        cache.handlerThread?.quitSafely()
        // quitSafely still lets messages that are already due run, so the clear is done while
        // holding the cache's monitor.
        synchronized(cache) {
            cache.snapshots.clear()
        }
        // Resetting this lets the next recording start a new snapshot thread.
        cache.running = false
    }
}
