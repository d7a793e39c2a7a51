package app.capture

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import logging.Logger

/**
 * A request for the screen as picture and window tree; the answer goes to listener, a failure is
 * logged and kept in error, and complete() ends the request either way.
 */
class ScreenshotRequest(val listener: Listener) {
    fun interface Listener {
        fun onCaptured(element: AccessibilityElement, bitmap: Bitmap)
    }

    var error: String? = null
        private set
    var completed = false
        private set

    fun fail(message: String) {
        error = message
        Logger.warn("ScreenshotRequest", message)
    }

    fun complete() {
        completed = true
    }
}
