/*
 * Shows the view model's current input text as white 16 sp Material Text, reading the value again
 * on each composition.
 */
package voice.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.voice.viewmodel.VoiceStateViewModel

internal class StatusTextContent(private val viewModel: VoiceStateViewModel) {
    @Composable
    operator fun invoke() {
        val text = viewModel.inputTextValue.value
        val color = Color.White
        val fontSize = 16.sp
        // No line limit is set, so long input wraps onto extra lines.
        androidx.compose.material3.Text(
            text = text,
            color = color,
            fontSize = fontSize
        )
    }
}
