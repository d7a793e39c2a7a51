package voice.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

class IconWithTextUpdate(
    val iconSize: Dp,
    val content: () -> Unit,
    val iconResId: Int,
    val text: String,
    val tint: TextUnit,
) {
    @Composable
    operator fun invoke() {
        // Forwards every field unchanged; tint is the font size.
        VoiceWidgets.iconWithText(iconSize, content, iconResId, text, tint)
    }
}
