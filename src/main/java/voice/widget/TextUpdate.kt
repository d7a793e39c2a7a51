package voice.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

class TextUpdate(
    val width: Dp,
    val height: Dp,
    val content: () -> Unit,
    val iconResId: Int,
    val text: String,
    val tint: TextUnit,
) {
    @Composable
    operator fun invoke() {
        // width and height are passed on as the animation size and spacing.
        VoiceWidgets.lottieWithText(width, height, content, iconResId, text, tint)
    }
}
