// Stand-in for the agent server, which commands the phones over the agent channel and cannot be had
// here. It speaks the app's ActionRequest/ActionResponse JSON over WebSocket on ws://HOST/agent:
// it sends the device requests (keepalive, exec_agent, cancel) and keeps their answers; it answers
// the device's keepalive and on_monitor, and relays the device's own exec_agent requests (the
// ordering agent's scripts) to the connected device, answering them with the device's result.
// It also stands in for the file store that holds agents' app maps (an agent's oss_url): map()
// serves a map's file over HTTP. Start it and point ActionClient.serverUrl at url.
package agentserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AgentServer {
    private val server = MockWebServer()
    private val seq = AtomicInteger()
    private val answers = ConcurrentHashMap<String, LinkedBlockingQueue<JsonObject>>()
    /** Relayed requests: the server's seq id -> the device request it stands for. */
    private val relays = ConcurrentHashMap<String, JsonObject>()
    private val opened = LinkedBlockingQueue<WebSocket>()
    private val files = ConcurrentHashMap<String, String>()

    @Volatile
    var device: WebSocket? = null
        private set

    /** Every request the device sent, in order. */
    val received = CopyOnWriteArrayList<JsonObject>()

    val url: String get() = server.url("/agent").toString().replaceFirst("http", "ws")

    fun start(): AgentServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                if (path == "/agent") return MockResponse().withWebSocketUpgrade(listener)
                return files[path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        return this
    }

    fun shutdown() {
        device?.close(1000, "shutdown")
        try {
            server.shutdown()
        } catch (e: java.io.IOException) {
            // the device's socket was still draining
        }
    }

    /** Serves an app map file ({app_id, version, content}) for appId; returns its URL. */
    fun map(appId: String, version: Long, content: String): String {
        val path = "/maps/$appId/$version"
        files[path] = JsonObject().apply {
            addProperty("app_id", appId)
            addProperty("version", version)
            addProperty("content", content)
        }.toString()
        return server.url(path).toString()
    }

    fun awaitDevice(timeoutMs: Long): WebSocket? = opened.poll(timeoutMs, TimeUnit.MILLISECONDS)

    /** Sends the device a request; returns its seq id. */
    fun request(action: String, data: Any?, context: String? = null, relayOf: JsonObject? = null): String {
        val id = "s" + seq.incrementAndGet()
        if (relayOf != null) relays[id] = relayOf
        val json = JsonObject().apply {
            addProperty("seq_id", id)
            addProperty("type", "request")
            addProperty("action", action)
            addProperty("context", context)
            add("data", if (data is JsonObject) data else JsonParser.parseString(data?.toString() ?: "null"))
        }
        device!!.send(json.toString())
        return id
    }

    fun awaitAnswer(seqId: String, timeoutMs: Long): JsonObject? =
        queue(seqId).poll(timeoutMs, TimeUnit.MILLISECONDS)

    private fun queue(seqId: String) = answers.computeIfAbsent(seqId) { LinkedBlockingQueue() }

    private fun respond(socket: WebSocket, request: JsonObject, status: Boolean, code: Int, message: String, data: String?) {
        val now = System.currentTimeMillis()
        socket.send(JsonObject().apply {
            addProperty("status", status)
            addProperty("code", code)
            addProperty("message", message)
            addProperty("seq_id", request.get("seq_id").asString)
            addProperty("type", "response")
            addProperty("action", request.get("action").asString)
            add("context", request.get("context"))
            addProperty("data", data)
            addProperty("receiveTime", now)
            addProperty("sendTime", now)
        }.toString())
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            device = webSocket
            opened.add(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = JsonParser.parseString(text).asJsonObject
            val seqId = json.get("seq_id").asString
            if (json.get("type").asString == "response") {
                val relayed = relays.remove(seqId)
                if (relayed != null) {
                    val data = json.get("data")
                    respond(webSocket, relayed, json.get("status").asBoolean, json.get("code").asInt,
                        json.get("message").asString, if (data == null || data.isJsonNull) null else data.asString)
                } else {
                    queue(seqId).add(json)
                }
                return
            }
            received.add(json)
            when (json.get("action").asString) {
                "keepalive", "on_monitor" -> respond(webSocket, json, true, 0, "", null)
                "exec_agent" -> request("exec_agent", json.get("data"), json.get("context")?.takeIf { !it.isJsonNull }?.asString, json)
                else -> respond(webSocket, json, false, 1, "unknown action", null)
            }
        }
    }
}
