package app.voice.ui

import androidx.compose.runtime.Composable

/** Content of the break window. */
object ComposeLambdaHolderC {
    val CONTENT: @Composable () -> Unit = { VoiceStatusBreakWindowLambda() }
}
