/*
 * Stacks the given content in a column, centered vertically and horizontally.
 */
package app.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
fun ColumnContent
(
    content: @Composable () -> Unit
)
{
    // With no size modifier, vertical centering only shows when parent constraints make the column
    // taller than its children.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        content()
    }
}
