/*
 * Builds the 64dp FloatingView bubble for one of three voice states, chosen by kind. Kind 0 shows
 * the entry icon and label on blue, 1 shows the LISTENING status on a darker blue, and any other
 * value shows the LOADING status on green. Each branch pairs its colour with FloatingContentLambda
 * of kind 2, 3 or 4, which is the window kind plus 2; for example, kind 1 uses 3.
 */
package app.voice.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.voice.floating.FloatingContentLambda
import androidx.compose.ui.unit.dp
import app.ui.component.FloatingView

/**
 * The context is used only to build FloatingContentLambda, not for drawing.
 */
class VoiceWindowContentLambda(private val context: Context, private val kind: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            // The branches differ only in background colour, FloatingContentLambda kind and inner
            // content. The other callbacks and the 64dp size are the same in all three.
            0 -> FloatingView(
                backgroundColor = Color(0xFF2D9CF3),
                FloatingContentLambda(context, 2),
                {},
                {},
                {},
                64.dp,
            ) {
                VoiceEntryWindowLambda()
            }
            1 -> FloatingView(
                backgroundColor = Color(0xFF1264AB),
                FloatingContentLambda(context, 3),
                {},
                {},
                {},
                64.dp,
            ) {
                VoiceStatusLambda.LISTENING()
            }
            else -> FloatingView(
                backgroundColor = Color(0xFF206B21),
                FloatingContentLambda(context, 4),
                {},
                {},
                {},
                64.dp,
            ) {
                VoiceStatusLambda.LOADING()
            }
        }
    }
}
