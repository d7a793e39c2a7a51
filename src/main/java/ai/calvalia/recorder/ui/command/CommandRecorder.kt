package ai.calvalia.recorder.ui.command

import app.floatwindow.FloatingWindowManager
import app.recorder.RecordFloatingWindow

/** The record window a CommandListFragment has open, if any. */
class CommandRecorder {
    var isShown = false
    var window: RecordFloatingWindow? = null

    /** Takes the window off the screen once it has closed itself. */
    fun close() {
        if (window != null && FloatingWindowManager.current === window) FloatingWindowManager.hide()
        window = null
        isShown = false
    }
}
