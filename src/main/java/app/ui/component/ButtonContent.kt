/*
 * Hands color, four callbacks, elevation and content to FloatingView and adds no state or logic of
 * its own.
 */
package app.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
fun ButtonContent
(
    color: Color,
    first: () -> Unit,
    second: () -> Unit,
    third: () -> Unit,
    fourth: () -> Unit,
    elevation: Dp,
    content: @Composable () -> Unit
) {
    // The four callbacks share one type, so only this argument order ties each one to its
    // FloatingView slot.
    FloatingView(color, first, second, third, fourth, elevation, content)
}
