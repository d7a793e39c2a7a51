/*
 * Draws one drawable resource as a Material icon at a size the caller chooses; the resource, size
 * and description are fixed per instance and read each time invoke composes.
 */
package voice.widget

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

class IconWithTextContent(
    val iconResId: Int,
    val iconSize: Dp,
    val contentDescription: String,
) {
    @Composable
    operator fun invoke() {
        val painter = painterResource(id = iconResId)
        // The black tint replaces the drawable's own colours, so only its shape shows.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = Color.Black,
        )
    }
}
