// Stand-in for the voice server (speech recognition, answer, speech synthesis), which cannot be had
// here. It speaks the app's formats: on ws://HOST/voice/{func}?device=..., JSON messages typed by
// CommandType codes as text frames and 16 kHz mono 16-bit PCM as binary frames; plain text frames are
// the mock chat. HTTP: POST voice/clear_profile and voice/submit. Start it and point
// common.ConnectionState.SERVER_URL at url.
package voiceserver

import ai.calvalia.voice.app.bean.ClientContext
import ai.calvalia.voice.core.net.http.bean.ClearProfileRequestData
import ai.calvalia.voice.core.net.http.bean.ClearProfileResponseData
import ai.calvalia.voice.core.net.http.bean.SubmitRequestData
import ai.calvalia.voice.core.net.http.bean.SubmitResponseData
import ai.calvalia.voice.core.protocal.bean.BaseMessage
import ai.calvalia.voice.core.protocal.bean.Data
import ai.calvalia.voice.core.protocal.bean.SingleDataMessage
import ai.calvalia.voice.core.protocal.bean.StringMessage
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import command.CommandType
import message.Message
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt

class VoiceServer {
    private val server = MockWebServer()
    private val moshi = Moshi.Builder().build()
    private val gson = Gson()

    /** What each user said, by uid; clear_profile empties it. */
    val profiles = ConcurrentHashMap<String, MutableList<String>>()
    /** One entry per call: "func device", and the messages the client sent. */
    val sessions = CopyOnWriteArrayList<String>()
    val received = CopyOnWriteArrayList<Int>()
    @Volatile
    var audioBytes = 0L
        private set

    val url: String get() = server.url("/").toString()

    fun start(port: Int = 0): VoiceServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = route(request)
        }
        server.start(port)
        return this
    }

    fun shutdown() = server.shutdown()

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: ""
        val body = request.body.readUtf8()
        return when {
            path.startsWith("/voice/clear_profile") -> {
                val uid = gson.fromJson(body, ClearProfileRequestData::class.java).uid
                val removed = profiles.remove(uid)?.size ?: 0
                json(ClearProfileResponseData("ok", "cleared $removed"))
            }
            path.startsWith("/voice/submit") -> {
                val msg = gson.fromJson(body, SubmitRequestData::class.java).msg
                json(SubmitResponseData(0, "ok", answer(msg)))
            }
            path.startsWith("/voice/") -> {
                val func = path.removePrefix("/voice/")
                sessions.add(func + " " + request.requestUrl?.queryParameter("device"))
                MockResponse().withWebSocketUpgrade(Call(func))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(value: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(value))

    private fun answer(text: String) = "[$text] 共 ${text.length} 字"

    /** One call: collects speech until a quiet chunk ends it, then answers with text and audio. */
    private inner class Call(private val func: String) : WebSocketListener() {
        private var uid = "anonymous"
        private var speech = 0
        private var loudness = 0.0

        override fun onOpen(webSocket: WebSocket, response: Response) {
            send(webSocket, StringMessage(CommandType.COMMAND_SERVER_LISTENING.code, func))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val type = runCatching { moshi.adapter(BaseMessage::class.java).fromJson(text)?.type }.getOrNull()
            if (type == null) {
                // the mock chat: plain text in, plain text out
                remember(text)
                webSocket.send(answer(text))
                return
            }
            received.add(type)
            val data = moshi.adapter(StringMessage::class.java).fromJson(text)?.data ?: ""
            when (CommandType.of(type)) {
                CommandType.COMMAND_CLIENT_CONTEXT ->
                    uid = moshi.adapter(ClientContext::class.java).fromJson(data)?.uid ?: uid
                CommandType.COMMAND_CLIENT_INTERRUPT ->
                    send(webSocket, StringMessage(CommandType.COMMAND_SERVER_LISTENING.code, "interrupted"))
                CommandType.COMMAND_CLIENT_CONVERSATION_STOP -> webSocket.close(1000, "stop")
                else -> {}
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            audioBytes += bytes.size
            val level = rms(bytes)
            if (level > 500) {
                speech += bytes.size
                loudness = maxOf(loudness, level)
            } else if (speech > 0) {
                val heard = "语音 %.1f 秒 音量 %d".format(speech / 32000.0, loudness.toInt())
                speech = 0
                loudness = 0.0
                remember(heard)
                val reply = answer(heard)
                send(webSocket, StringMessage(CommandType.COMMAND_SERVER_THINKING.code, heard))
                send(webSocket, SingleDataMessage(CommandType.COMMAND_SERVER_CARD.code, Data("回答", reply, emptyList(), null)))
                send(webSocket, StringMessage(CommandType.COMMAND_SERVER_SPEAKING.code, reply))
                webSocket.send(tone(reply.length))
                // listening again once its speech has played, as a speaking server would
                Thread.sleep(50L * reply.length)
                send(webSocket, StringMessage(CommandType.COMMAND_SERVER_LISTENING.code, reply))
            }
        }

        private fun remember(text: String) {
            profiles.getOrPut(uid) { CopyOnWriteArrayList() }.add(text)
        }
    }

    private fun send(webSocket: WebSocket, message: Message) {
        webSocket.send(moshi.adapter(message.javaClass).toJson(message))
    }

    private fun rms(bytes: ByteString): Double {
        val samples = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        if (!samples.hasRemaining()) return 0.0
        var sum = 0.0
        val n = samples.remaining()
        while (samples.hasRemaining()) {
            val s = samples.get().toDouble()
            sum += s * s
        }
        return sqrt(sum / n)
    }

    /** Its own speech: a 440 Hz tone, 50 ms per character of the answer. */
    private fun tone(chars: Int): ByteString {
        val samples = 800 * chars
        val buffer = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until samples) buffer.putShort((8000 * sin(2 * PI * 440 * i / 16000)).toInt().toShort())
        return buffer.array().toByteString()
    }
}
