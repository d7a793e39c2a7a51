package app.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ComponentContent(
    modifier: Modifier,
    backgroundColor: Long,
    contentColor: Long,
    content: @Composable () -> Unit
) {
    // Colors stay as Long values and pass through unchanged.
    drawBorderBox(
        modifier = modifier,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        content = content
    )
}
