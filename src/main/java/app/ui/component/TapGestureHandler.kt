/*
 * Maps Compose tap detection onto two callbacks: a long press calls onPress, and a completed tap
 * calls onRelease.
 */
package app.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureHandler
(
    private val onPress: () -> Unit,
    private val onRelease: () -> Unit
)
{
    suspend fun handle
    (
        scope: PointerInputScope
    )
    {
        // A long press does not also report onTap, so onRelease does not follow onPress for the
        // same gesture.
        scope.detectTapGestures(
            onLongPress = { onPress() },
            onTap = { onRelease() }
        )
    }
}
