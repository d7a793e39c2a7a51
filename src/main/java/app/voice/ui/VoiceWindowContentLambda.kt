package app.voice.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.voice.floating.FloatingContentLambda
import app.ui.component.drawFloatingView

/**
 * kind picks the window: 0 is the entry, 1 is listening, and any other value is loading, using
 * FloatingContentLambda kinds 2, 3 and 4.
 */
class VoiceWindowContentLambda(private val context: Context, private val kind: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            // The branches differ only in background colour, FloatingContentLambda kind and inner
            // content. The nulls and 0f are the same in all three.
            0 -> drawFloatingView(
                backGroundColor = Color(0xFF2D9CF3),
                FloatingContentLambda(context, 2),
                null,
                null,
                null,
                0.0f,
            ) {
                VoiceEntryWindowLambda()
            }
            1 -> drawFloatingView(
                backGroundColor = Color(0xFF1264AB),
                FloatingContentLambda(context, 3),
                null,
                null,
                null,
                0.0f,
            ) {
                VoiceStatusLambda.LISTENING()
            }
            else -> drawFloatingView(
                backGroundColor = Color(0xFF206B21),
                FloatingContentLambda(context, 4),
                null,
                null,
                null,
                0.0f,
            ) {
                VoiceStatusLambda.LOADING()
            }
        }
    }
}
