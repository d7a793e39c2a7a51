/*
 * Emits a 3dp spacer, a 16dp hang-up icon, a 6dp spacer and the white 12sp label "打断", which also
 * describes the icon. There is no layout container, so the caller's row or column sets the
 * direction.
 */
package app.voice.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object VoiceStatusBreakWindowLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Modifier.size sets both width and height, so each gap works whether the items are
        // stacked horizontally or vertically.
        Spacer(modifier = Modifier.size(3.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_hangup),
            contentDescription = "打断",
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = "打断",
            color = Color.White,
            fontSize = 12.sp
        )
    }
}
