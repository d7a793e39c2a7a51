/*
 * Counts down, calls action for each value and waits between values, then re-enables the view and
 * calls onComplete.
 */
package ai.calvalia.common.utils

import android.view.View
import kotlinx.coroutines.delay

object StepRepeater {

    suspend fun repeat(step: Int, start: Int, action: (Int) -> Unit, view: View, onComplete: () -> Unit) {
        // With start 10 and step 3, action gets 10, 7, 4 and 1.
        for (current in start downTo 1 step step) {
            action(current)
            delay((step * 1000L))
        }
        view.isEnabled = true
        onComplete()
    }
}
