/*
 * Holds a view model plus header, body and footer lambdas, and on invoke passes them unchanged, in
 * that order, to VoiceWidgets.voiceContent.
 */
package voice.widget

import androidx.compose.runtime.Composable
import app.voice.viewmodel.VoiceStateViewModel

internal class VoiceContentUpdate(
    val viewModel: VoiceStateViewModel,
    val headerSlot: () -> Unit,
    val bodySlot: () -> Unit,
    val footerSlot: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        VoiceWidgets.voiceContent(viewModel, headerSlot, bodySlot, footerSlot)
    }

}
