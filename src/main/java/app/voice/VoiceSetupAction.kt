package app.voice

import android.content.Context
import app.voice.viewmodel.ConnectionState

/** Shows the voice entry window once the floating container is installed. */
fun VoiceSetupAction(context: Context, repository: VoiceRepository) {
    repository.attach(context, ConnectionState.Idle)
}
