package app.privacy.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The label of the privacy dialog's buttons: agree (index 0) or disagree (any other index).
 */
@Composable
fun CaptureHost(config: PrivacyConfig, index: Int) {
    Text(text = if (index == 0) "同意" else "不同意")
}
