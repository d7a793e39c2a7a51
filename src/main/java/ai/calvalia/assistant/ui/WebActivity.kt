package ai.calvalia.assistant.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import app.shortcut.ui.DispatchLambda

/**
 * Shows the page named by the "url" extra (WebActivityContent: a WebView under a loading overlay).
 */
class WebActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DispatchLambda(this, 3)(currentComposer, 0) }
    }
}
