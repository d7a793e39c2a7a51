package voice

import ai.calvalia.voice.app.bean.ClientContext
import ai.calvalia.voice.core.protocal.bean.BaseMessage
import ai.calvalia.voice.core.protocal.bean.Data
import ai.calvalia.voice.core.protocal.bean.MultiDataMessage
import ai.calvalia.voice.core.protocal.bean.SingleDataMessage
import ai.calvalia.voice.core.protocal.bean.StringMessage
import ai.calvalia.voice.lib.bluetooth.Packet
import android.content.Context
import android.util.Log
import app.voice.VoiceRepository
import app.voice.viewmodel.ConnectionState
import app.voice.viewmodel.VoiceViewModel
import bluetooth.BluetoothClient
import com.squareup.moshi.Moshi
import command.CommandType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import message.Message
import message.MessageFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import packet.DataType
import playback.AudioTracker
import repository.ClientContextStore

/**
 * The call's WebSocket session with the voice server: JSON messages (typed by CommandType codes)
 * as text frames, PCM audio as binary frames. A dropped connection is retried up to three times
 * unless closed is set.
 */
class VoiceWebSocketClient(
    private val application: Context,
    private val voiceModel: VoiceViewModel,
    private val scope: CoroutineScope,
    private val audioTracker: AudioTracker,
    private val bluetoothClient: BluetoothClient,
) : WebSocketListener() {
    @Volatile
    var closed = false
    @Volatile
    var reconnectAttempts = 0
    @Volatile
    var webSocket: WebSocket? = null
    private val moshi = Moshi.Builder().build()

    fun start() {
        val base = common.ConnectionState.SERVER_URL.trimEnd('/').replaceFirst("http", "ws")
        val url = base + "/voice/" + common.ConnectionState.WS_FUNC_NAME + "?device=" + common.ConnectionState.DEVICE
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), this)
    }

    fun send(message: Message): Boolean {
        val json = moshi.adapter(message.javaClass).toJson(message)
        return webSocket?.send(json) ?: false
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        reconnectAttempts = 0
        ClientContextStore.instance?.let {
            send(MessageFactory.create(CommandType.COMMAND_CLIENT_CONTEXT, moshi.adapter(ClientContext::class.java).toJson(it)))
        }
        voiceModel.setPlaying(true)
        scope.launch(Dispatchers.Main) { VoiceRepository.setConnectionIndicator(true) }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val type = moshi.adapter(BaseMessage::class.java).fromJson(text)?.type ?: return
        when (CommandType.of(type)) {
            CommandType.COMMAND_SERVER_LISTENING -> voiceModel.setActionState(ConnectionState.Listening)
            CommandType.COMMAND_SERVER_THINKING -> {
                val message = moshi.adapter(StringMessage::class.java).fromJson(text) ?: return
                voiceModel.setInputUsed(true)
                voiceModel.setInputText(message.data)
                voiceModel.setActionState(ConnectionState.Loading)
            }
            CommandType.COMMAND_SERVER_SPEAKING -> voiceModel.setActionState(ConnectionState.Speaking)
            CommandType.COMMAND_SERVER_CARD ->
                moshi.adapter(SingleDataMessage::class.java).fromJson(text)?.let { forward(it.data) }
            CommandType.COMMAND_SERVER_CARDS ->
                moshi.adapter(MultiDataMessage::class.java).fromJson(text)?.data?.forEach { forward(it) }
            else -> Log.w(TAG, "unknown message type $type")
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        audioTracker.play(bytes.toByteArray())
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (this.webSocket === webSocket) this.webSocket = null
        ended()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.w(TAG, "onFailure ${t.message}")
        if (this.webSocket === webSocket) this.webSocket = null
        if (closed || reconnectAttempts >= 3) {
            ended()
            return
        }
        reconnectAttempts++
        scope.launch {
            delay(1000L * reconnectAttempts)
            if (!closed) start()
        }
    }

    private fun ended() {
        voiceModel.setPlaying(false)
        scope.launch(Dispatchers.Main) { VoiceRepository.setConnectionIndicator(false) }
    }

    /** Cards go on to the paired device: the text, then each picture's address. */
    private fun forward(data: Data) {
        bluetoothClient.send(Packet(DataType.TEXT, (data.title + "\n" + data.content).toByteArray()))
        data.pic_url.forEach { bluetoothClient.send(Packet(DataType.IMAGE, it.toByteArray())) }
    }

    private companion object {
        const val TAG = "VoiceWebSocketClient"
        val client = OkHttpClient()
    }
}
