package app.ui.adapter

import ai.calvalia.voice.app.ui.mock.Item
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.websocket.ResultCallback
import app.websocket.ResultCoroutine
import common.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString

/** The mock chat: text typed here goes to the voice server, its answers come back as lines. */
class VoiceViewModel : ViewModel(), ResultCallback {
    private val items = ArrayList<Item>()
    private val _inputEvent = MutableLiveData<List<Item>>(emptyList())
    val inputEvent: LiveData<List<Item>> get() = _inputEvent
    private var webSocket: WebSocket? = null

    @Suppress("UNCHECKED_CAST")
    suspend fun connect(): WebSocket {
        val base = ConnectionState.SERVER_URL.trimEnd('/').replaceFirst("http", "ws")
        val request = Request.Builder()
            .url(base + "/voice/" + ConnectionState.WS_FUNC_NAME + "?device=" + ConnectionState.DEVICE)
            .build()
        val open = ResultCoroutine(request, this, null) as suspend CoroutineScope.() -> WebSocket
        return coroutineScope { open() }.also { webSocket = it }
    }

    fun submitText(text: String) {
        add(Item(text, ItemType.CLIENT))
        webSocket?.send(text)
    }

    private fun add(item: Item) {
        synchronized(items) {
            items.add(item)
            _inputEvent.postValue(items.toList())
        }
    }

    override fun onMessage(msg: String) = add(Item(msg, ItemType.SERVER))

    override fun onEvent(webSocket: WebSocket) {}

    override fun onDone(dones: String) {}

    override fun onFailed(msg: String) = add(Item(msg, ItemType.SERVER))

    override fun onResult(byteString: ByteString) {}

    override fun onException(throwable: Throwable, webSocket: WebSocket) {}
}
