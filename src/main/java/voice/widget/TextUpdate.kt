package voice.widget

import androidx.compose.runtime.Composable

class TextUpdate(
    val width: Float,
    val height: Float,
    val content: () -> Unit,
    val iconResId: Int,
    val text: String,
    val tint: Long,
) {
    @Composable
    operator fun invoke() {
        // width and height are plain Float, passed on without Dp conversion.
        VoiceWidgets.lottieWithText(width, height, content, iconResId, text, tint)
    }
}
