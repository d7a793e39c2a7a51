package app.data

import android.content.Context
import app.floatwindow.FloatingWindowManager
import app.voice.VoiceRepository
import app.voice.ui.VoiceEntryViewFactory
import app.voice.ui.WindowViewFactory
import app.voice.viewmodel.ConnectionState

/** Entry window with no call, listening and loading windows, and the break window while the AI speaks. */
class VoiceRepositoryImpl : VoiceRepository() {
    private val entry = WindowViewFactory(0)
    private val listening = WindowViewFactory(1)
    private val loading = WindowViewFactory(2)
    private val speaking = VoiceEntryViewFactory()

    override fun display(context: Context, state: ConnectionState) {
        val factory = when (state) {
            ConnectionState.Idle -> entry
            ConnectionState.Listening -> listening
            ConnectionState.Loading, ConnectionState.Requested -> loading
            ConnectionState.Speaking -> speaking
        }
        if (FloatingWindowManager.current !== factory) FloatingWindowManager.show(context, factory)
    }
}
