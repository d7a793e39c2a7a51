package voice.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class IconWithTextUpdate(
    val iconSize: Dp,
    val content: () -> Unit,
    val iconResId: Int,
    val text: String,
    val tint: Long,
) {
    @Composable
    operator fun invoke() {
        // Forwards every field unchanged; tint stays a Long, not a Compose Color.
        VoiceWidgets.iconWithText(iconSize, content, iconResId, text, tint)
    }
}
