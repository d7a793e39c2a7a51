package app.voice

import ai.calvalia.voice.app.service.VoiceService
import androidx.lifecycle.Observer
import app.coroutine.bridge.ActionDispatcher
import app.voice.viewmodel.ConnectionState
import command.CommandType
import message.MessageFactory

/**
 * The service's side of the call's state: listening streams the microphone to the socket, an
 * interrupt request stops playback and tells the server; the floating window follows each state.
 */
class VoiceActionStateObserver(private val service: VoiceService) : Observer<ConnectionState> {
    override fun onChanged(value: ConnectionState) {
        when (value) {
            ConnectionState.Listening -> {
                service.audioReceiver.sink = ActionDispatcher(service, 17)
                service.audioReceiver.start()
            }
            ConnectionState.Requested -> {
                service.audioTracker.flush()
                service.webSocketClient.send(MessageFactory.create(CommandType.COMMAND_CLIENT_INTERRUPT, "client interrupt"))
            }
            else -> {}
        }
        VoiceRepository.attach(service, value)
    }
}
