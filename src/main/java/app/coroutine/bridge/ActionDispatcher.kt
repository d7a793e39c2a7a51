package app.coroutine.bridge

import ai.calvalia.voice.app.service.VoiceService

/**
 * Single-argument function whose body is selected by [kind]; [receiver] is the captured object.
 * The kinds not in the build yet are in ActionDispatcherRoles.kt.
 */
class ActionDispatcher(
    val receiver: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Each kind casts p1 and receiver to its own types. Pairing a kind with the wrong receiver or
     * argument throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            17 -> {
                val data = p1 as ByteArray
                val service = receiver as VoiceService
                // Audio is sent only while the mic is enabled (exactly true); a null value counts as not
                // streaming. A copy of the buffer is wrapped, so the caller may reuse its array.
                if (service.voiceModel.enabledMic.value == true) {
                    val client = service.webSocketClient
                    val byteString = okio.ByteString.of(*data)
                    val webSocket = client.webSocket
                    // Without an open socket the chunk is dropped silently.
                    if (webSocket != null) {
                        webSocket.send(byteString)
                    }
                }
                Unit
            }
            else -> TODO("ActionDispatcher kind $kind is in ActionDispatcherRoles.kt, out of the build")
        }
    }
}
