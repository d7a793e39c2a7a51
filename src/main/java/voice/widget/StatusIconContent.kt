/*
 * Renders the call-state icon. invoke reads the view model's current voice state and draws the
 * drawable named by its iconId as a white 48 dp icon, so the picture follows whatever state the
 * view model holds.
 */
package voice.widget

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.voice.viewmodel.VoiceStateViewModel

/**
 * 挂断按钮
 */
internal class StatusIconContent(private val viewModel: VoiceStateViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.voiceState.value
        val painter = painterResource(state.iconId)
        // This description is the same for every state, even though the drawable varies.
        val contentDescription = "挂断"
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(48.dp),
            tint = Color.White,
        )
    }
}
