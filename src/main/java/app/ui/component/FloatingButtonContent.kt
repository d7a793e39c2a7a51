package app.ui.component

import androidx.compose.runtime.Composable

@Composable
fun FloatingButtonContent
(
    color: Long,
    first: () -> Unit,
    second: () -> Unit,
    third: () -> Unit,
    fourth: () -> Unit,
    elevation: Float,
    content: @Composable () -> Unit
) {
    // Arguments pass through in the same order; keep them matched.
    drawCircleBox(color, first, second, third, fourth, elevation, content)
}
