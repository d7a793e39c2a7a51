package app.shortcut.ui

// Roles of app.shortcut.ui.DispatchLambda (one merged class) moved out of the build until their
// types compile: 3 (WebActivity content). Each joins
// DispatchLambda.kt again then.

import ai.calvalia.assistant.ui.WebActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import app.settings2.WebActivityContent

/**
 * kind picks the body: 1 to 3 emit composable content
 * drawn from target.
 */
class DispatchLambdaRoles(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            else -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(852399237, changed, -1,
                            "ai.calvalia.assistant.ui.WebActivity.onCreate.<anonymous> (WebActivity.kt:51)")
                    }
                    // In this kind, target must be the WebActivity; the url comes from its
                    // launching intent.
                    val url = (target as WebActivity).getIntent().getStringExtra("url")
                    // A missing url extra is passed on as an empty string, never null.
                    WebActivityContent(composer, 0, url ?: "")
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                Unit
            }
        }
    }
}
