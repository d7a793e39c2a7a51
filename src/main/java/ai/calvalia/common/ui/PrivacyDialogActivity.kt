/*
 * Hosts a Compose dialog drawn by DialogContentLambda. Its input comes from static companion
 * state, which outlives any single activity instance.
 */
package ai.calvalia.common.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.privacy.dialog.DialogContentLambda
import app.privacy.dialog.PrivacyConfig

/**
 * Compose 隐私提示弹窗 Activity
 */
class PrivacyDialogActivity : ComponentActivity() {

    companion object {
        var dialogContent: PrivacyConfig? = null
        var agreeCallback: (() -> Unit)? = null
        var disagreeCallback: (() -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dialogContent is read only here, so it must be assigned before launch. When it is null,
        // a default config with a fixed first text and two empty strings is shown.
        val content = dialogContent ?: PrivacyConfig("感谢你选择!", "", "")

        setContent {
            DialogContentLambda(content, this@PrivacyDialogActivity)
        }
    }

}
