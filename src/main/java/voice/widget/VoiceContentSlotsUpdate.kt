/*
 * Wraps VoiceWidgets.voiceScreen in a reusable object. The view model and four slot lambdas are
 * captured at construction and passed on unchanged, in the same order, whenever invoke composes.
 */
package voice.widget

import androidx.compose.runtime.Composable
import app.voice.viewmodel.VoiceStateViewModel

internal class VoiceContentSlotsUpdate(
    val viewModel: VoiceStateViewModel,
    val headerSlot: () -> Unit,
    val bodySlot: () -> Unit,
    val footerSlot: () -> Unit,
    val actionSlot: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        VoiceWidgets.voiceScreen(viewModel, headerSlot, bodySlot, footerSlot, actionSlot)
    }

}
