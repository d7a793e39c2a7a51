/*
 * Passes an animation resource and caption to VoiceWidgets.lottieWithText. Kind 0 uses R.raw.ai1
 * with "我在听", and any other kind uses R.raw.ai1_load with "AI处理中".
 */
package app.voice.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import voice.widget.VoiceWidgets

class VoiceStatusLambda(private val kind: Int) : @Composable () -> Unit {
    companion object {
        @JvmField
        val LISTENING = VoiceStatusLambda(0)
        @JvmField
        val LOADING = VoiceStatusLambda(1)
    }

    @Composable
    override fun invoke() {
        // Both branches share the 24dp, 1dp and 12sp arguments and a callback that does nothing.
        // Only the callback instance, the raw resource and the caption change.
        when (kind) {
            0 -> VoiceWidgets.lottieWithText(
                24.dp,
                1.dp,
                UnitActionLambda.NOOP,
                R.raw.ai1,
                "我在听",
                12.sp
            )
            else -> VoiceWidgets.lottieWithText(
                24.dp,
                1.dp,
                UnitActionLambda.NOOP_ALT,
                R.raw.ai1_load,
                "AI处理中",
                12.sp
            )
        }
    }
}
