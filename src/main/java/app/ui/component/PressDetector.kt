/*
 * Runs press tracking in a pointer input scope. detect opens an event-reading scope and hands a
 * new PressTracker the callbacks and the shared pressed state.
 */
package app.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class PressDetector
(
    private val onPress: () -> Unit,
    private val onRelease: () -> Unit,
    private val pressed: MutableState<Boolean>
)
{
    suspend fun detect
    (
        scope: PointerInputScope
    )
    {
        scope.awaitPointerEventScope {
            // track loops without end, so detect returns only when its coroutine is cancelled.
            with(PressTracker(onPress, onRelease, pressed)) { track() }
        }
    }
}
