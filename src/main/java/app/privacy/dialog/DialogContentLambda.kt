package app.privacy.dialog

import ai.calvalia.common.ui.PrivacyDialogActivity
import androidx.compose.runtime.Composable

/**
 * PrivacyDialogActivity's content: the privacy dialog, whose buttons run the callback the activity
 * was given and then close it.
 */
@Composable
fun DialogContentLambda(content: PrivacyConfig, activity: PrivacyDialogActivity) {
    PrivacyDialogInvoker(
        content = content,
        onAgree = {
            PrivacyDialogActivity.agreeCallback?.invoke()
            activity.finish()
        },
        onDisagree = {
            PrivacyDialogActivity.disagreeCallback?.invoke()
            activity.finish()
        }
    )
}
