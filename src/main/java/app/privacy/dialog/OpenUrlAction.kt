package app.privacy.dialog

import ai.calvalia.assistant.ui.WebActivity
import android.content.Context
import android.content.Intent

/**
 * Opens the user agreement (index 0) or the privacy statement (any other index) in WebActivity;
 * the addresses are those of the settings list.
 */
fun OpenUrlAction(config: PrivacyConfig, context: Context, index: Int) {
    val url = if (index == 0) {
        "https://www.app.example/shortcuts-for-android-user-agreement"
    } else {
        "https://www.app.example/shortcuts-for-android-privacy-statement"
    }
    val intent = Intent(context, WebActivity::class.java)
    intent.putExtra("url", url)
    context.startActivity(intent)
}
