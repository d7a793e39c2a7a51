package app.voice.ui

import app.voice.viewmodel.ConnectionState

/** Tap on the break window (kind 2): asks to interrupt the answer. */
class ViewModelInitializer(private val factory: VoiceEntryViewFactory, private val kind: Int) : () -> Unit {
    override fun invoke() {
        factory.viewModel?.setActionState(ConnectionState.Requested)
    }
}
