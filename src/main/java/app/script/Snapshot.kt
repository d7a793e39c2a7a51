package app.script

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap

/**
 * The tree and bitmap are kept together so cached node bounds refer to this bitmap.
 */
data class Snapshot(
    val element: AccessibilityElement,
    val bitmap: Bitmap,
)
