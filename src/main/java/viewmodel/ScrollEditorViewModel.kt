package viewmodel

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel

/** Keeps ScrollEditorActivity's element tree and screenshot across recreation. */
class ScrollEditorViewModel : ViewModel() {
    var element: AccessibilityElement? = null
    var screenshot: Bitmap? = null
}
