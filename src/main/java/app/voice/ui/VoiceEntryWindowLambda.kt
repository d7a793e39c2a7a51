/*
 * Draws the same white microphone icon and 12sp "发起语音" label as VoiceAppWindowLambda. It is the
 * content VoiceWindowContentLambda puts inside the kind 0 bubble, and the caller arranges the two
 * items.
 */
package app.voice.ui

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

object VoiceEntryWindowLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Image(
            painter = painterResource(id = R.drawable.ic_mic_white),
            contentDescription = "发起语音"
        )
        Text(
            text = "发起语音",
            color = Color.White,
            fontSize = 12.sp
        )
    }
}
