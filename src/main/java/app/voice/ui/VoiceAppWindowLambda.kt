/*
 * Draws a white microphone icon, then the white 12sp label "发起语音", which also serves as the icon's
 * content description. Image and Text have no container here, so the caller lays them out.
 */
package app.voice.ui

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

object VoiceAppWindowLambda : @Composable () -> Unit {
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
