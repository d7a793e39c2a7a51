package ai.calvalia.assistant.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.settings2.WebActivityContent

/**
 * Shows the page named by the "url" extra (WebActivityContent: a WebView under a loading overlay).
 */
class WebActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // A missing url extra is passed on as an empty string, never null.
            WebActivityContent(intent.getStringExtra("url") ?: "")
        }
    }
}
