package app.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

class PressTracker
(
    private val onPress: () -> Unit,
    private val onRelease: () -> Unit,
    private val pressed: MutableState<Boolean>
)
{
    suspend fun AwaitPointerEventScope.track()
    {
        // Never returns; ends only when the coroutine is cancelled.
        while (true)
        {
            val event = awaitPointerEvent()
            val changes = event.changes
            // onPress and onRelease fire with the state change they signal, once per transition,
            // not on every move or hover event.
            if (changes.any { it.pressed } && !pressed.value)
            {
                onPress()
                pressed.value = true
            }
            // Release is checked last, so an event with both pressed and lifted pointers leaves
            // pressed false.
            if (changes.any { !it.pressed } && pressed.value)
            {
                onRelease()
                pressed.value = false
            }
        }
    }
}
