package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** PermissionActivity's screen: the voice call needs the microphone. */
@Composable
fun PermissionContent() {
    Text("语音通话需要麦克风权限")
}
