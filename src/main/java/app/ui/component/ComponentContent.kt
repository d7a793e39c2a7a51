/*
 * Adapts a content-color signature onto BorderBox: contentColor becomes borderColor, and the
 * modifier, background and content pass through as given.
 */
package app.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Named arguments bind each color to its BorderBox slot by name, so the two colors cannot be
 * swapped by parameter order.
 */
@Composable
fun ComponentContent(
    modifier: Modifier,
    backgroundColor: Color,
    contentColor: Color,
    content: @Composable () -> Unit
) {
    // Colors pass through unchanged; contentColor draws the border.
    BorderBox(
        modifier = modifier,
        backgroundColor = backgroundColor,
        borderColor = contentColor,
        content = content
    )
}
