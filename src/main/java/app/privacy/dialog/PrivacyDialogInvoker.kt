/*
 * Forwards the config and both callbacks unchanged to showPrivacyDialog, adding no state or event
 * handling of its own.
 */
package app.privacy.dialog

import androidx.compose.runtime.Composable
import app.imaging.showPrivacyDialog

@Composable
internal fun PrivacyDialogInvoker(
    content: PrivacyConfig,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    // 只负责调用 PrivacyDialog，不负责消费事件或跳转
    showPrivacyDialog(
        content = content,
        onAgree = onAgree,
        onDisagree = onDisagree
    )
}
