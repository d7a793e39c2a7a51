package ai.calvalia.execution.network.action

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.model.ActionRequest
import ai.calvalia.execution.network.action.model.ActionResponse
import ai.calvalia.execution.network.action.model.AgentRequestModel
import ai.calvalia.execution.network.action.model.AppMap
import ai.calvalia.execution.network.action.model.CancelRequestModel
import ai.calvalia.execution.network.action.model.ScriptModel
import ai.calvalia.execution.network.action.model.ScriptRequestModel
import app.dish.DishOperationService
import app.dish.ServiceResult
import app.websocket.BridgeConnector
import app.websocket.ResultCallback
import app.websocket.ResultCoroutine
import com.alibaba.fastjson2.JSON
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import java.util.concurrent.atomic.AtomicInteger

/**
 * The agent channel: one WebSocket to the agent server. The app's own requests (keepalive every
 * keepAliveMs, on_monitor, the ordering agent's exec_agent) go through responseCache and are matched
 * to their answers by seq_id; the server's requests (keepalive, exec_agent with a script or an
 * agent, cancel) are run here and answered with the same seq_id.
 */
class ActionClient(val url: String = serverUrl, val keepAliveMs: Long = 30_000) : ResultCallback {
    val seqCounter = AtomicInteger()
    val responseCache = ResponseActionExecutor()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    var connected = false
        private set

    @Volatile
    private var closed = false
    private var keepAliveJob: Job? = null

    /** The server's exec_agent request whose script is running, with its script. */
    @Volatile
    private var running: Pair<ActionRequest<*>, ScriptModel>? = null

    fun connect() {
        closed = false
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = ResultCoroutine(Request.Builder().url(url).build(), this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun close() {
        closed = true
        keepAliveJob?.cancel()
        webSocket?.close(1000, "close")
        responseCache.cancelAll()
    }

    fun sendMessage(json: String): Boolean {
        val socket = webSocket
        if (socket == null || !connected) return false
        Logger.d(TAG, "send: $json")
        return socket.send(json)
    }

    /** A failed keepalive drops the socket; it is opened again. */
    fun handleConnectionResult(success: Boolean) {
        if (!success && !closed) {
            Logger.w(TAG, "connection lost")
            webSocket?.cancel()
        }
    }

    override fun onEvent(webSocket: WebSocket) {
        this.webSocket = webSocket
        connected = true
        responseCache.flush()
        keepAliveJob?.cancel()
        keepAliveJob = scope.launch {
            while (connected) {
                delay(keepAliveMs)
                responseCache.enqueue(KeepAliveAction(this@ActionClient))
            }
        }
    }

    override fun onMessage(msg: String) {
        Logger.d(TAG, "receive: $msg")
        val json = JsonParser.parseString(msg).asJsonObject
        if (json.get("type")?.asString == "response") {
            val response: ActionResponse<JsonElement> = GsonUtils.gson.fromJson(msg, RESPONSE_TYPE)
            responseCache.onResponse(response)
            return
        }
        val request: ActionRequest<JsonElement> = GsonUtils.gson.fromJson(msg, REQUEST_TYPE)
        when (request.action) {
            "keepalive" -> answer(request, true, 0, "", null)
            "exec_agent" -> if (request.data?.let { it.isJsonObject && it.asJsonObject.has("agent") } == true) execAgent(request) else execScript(request)
            "cancel" -> cancelScript(request)
            else -> answer(request, false, ERROR_UNKNOWN, "unknown action: ${request.action}", null)
        }
    }

    private fun execScript(request: ActionRequest<JsonElement>) {
        val script = request.data?.takeIf { it.isJsonObject && it.asJsonObject.has("script") }
            ?.let { GsonUtils.gson.fromJson(it, ScriptRequestModel::class.java).script }
        val service = ExecutionService.instance
        when {
            script == null -> answer(request, false, ERROR_UNKNOWN, "no script", null)
            service == null -> answer(request, false, ERROR_SERVICE, "accessibility service not running", null)
            running != null -> answer(request, false, ERROR_BUSY, "script ${running!!.second.name} running", null)
            else -> {
                running = request to script
                @Suppress("USELESS_ELVIS")
                val params = script.params ?: emptyMap()
                service.serviceScope.launch(Dispatchers.Main) {
                    service.commandRunner.run(script.commands, params) { result: CommandResult ->
                        // A cancelled run was answered already.
                        if (running?.first === request) {
                            running = null
                            answer(request, result.success, result.code, if (result.success) "" else result.data.orEmpty(), result.data)
                        }
                    }
                }
            }
        }
    }

    /**
     * An agent: the ordering agent runs the agent's operation over the app map at its oss_url; each
     * step goes out as an exec_agent script (ScriptAction). Answered with the operation's result.
     */
    private fun execAgent(request: ActionRequest<JsonElement>) {
        val agent = GsonUtils.gson.fromJson(request.data, AgentRequestModel::class.java).agent
        scope.launch {
            val result = try {
                val map = BridgeConnector.client.newCall(Request.Builder().url(agent.mapUrl).build()).execute()
                    .use { GsonUtils.gson.fromJson(it.body!!.string(), AppMap::class.java) }
                DishOperationService(app.config.AppMap.parse(map.content), AGENT_TIMEOUT_MS, ScriptAction(this@ActionClient))
                    .execute(agent.operation, agent.params, request.seqId) as ServiceResult
            } catch (e: Exception) {
                Logger.e(TAG, "agent ${agent.operation} failed", e)
                ServiceResult(false, ERROR_UNKNOWN, e.toString(), null)
            }
            answer(request, result.success, result.code, result.message, result.data?.let { JSON.toJSONString(it) })
        }
    }

    private fun cancelScript(request: ActionRequest<JsonElement>) {
        val cancel = GsonUtils.gson.fromJson(request.data, CancelRequestModel::class.java)
        val current = running
        if (current == null || current.first.seqId != cancel.cancelSeqId || !current.second.cancellable) {
            answer(request, false, ERROR_UNKNOWN, "nothing to cancel: ${cancel.cancelSeqId}", null)
            return
        }
        running = null
        // The remaining commands are dropped; the command in hand ends the run.
        ExecutionService.instance?.let { service ->
            service.serviceScope.launch(Dispatchers.Main) {
                val runner = service.commandRunner
                val commands = runner.plan.commands
                if (runner.currentIndex + 1 < commands.size) commands.subList(runner.currentIndex + 1, commands.size).clear()
            }
        }
        answer(current.first, false, ActionHandler.CANCELLED, "cancelled", null)
        answer(request, true, 0, "", null)
    }

    private fun answer(request: ActionRequest<*>, status: Boolean, code: Int, message: String, data: String?) {
        val now = System.currentTimeMillis()
        sendMessage(GsonUtils.toJson2(ActionResponse(status, code, message, request.seqId, "response",
            request.action, request.serverContext, data, now, now)))
    }

    override fun onDone(dones: String?) = onLost("closed: $dones")

    override fun onFailed(msg: String?) = onLost("failed: $msg")

    override fun onResult(byteString: ByteString?) {
    }

    override fun onException(throwable: Throwable?, webSocket: WebSocket?) {
    }

    private fun onLost(reason: String) {
        Logger.w(TAG, "socket $reason")
        connected = false
        webSocket = null
        keepAliveJob?.cancel()
        responseCache.cancelAll()
        if (!closed) {
            scope.launch {
                delay(RECONNECT_DELAY_MS)
                if (!closed) connect()
            }
        }
    }

    companion object {
        private const val TAG = "ActionClient"
        private const val RECONNECT_DELAY_MS = 3_000L
        const val ERROR_UNKNOWN = 1
        const val ERROR_SERVICE = 2
        const val ERROR_BUSY = 3
        private const val AGENT_TIMEOUT_MS = 60_000L

        /** The agent server's address: the system property "calvalia.agent.url", else this machine. */
        @JvmStatic
        var serverUrl: String = System.getProperty("calvalia.agent.url") ?: "ws://127.0.0.1:8090/agent"

        private val RESPONSE_TYPE = object : TypeToken<ActionResponse<JsonElement>>() {}.type
        private val REQUEST_TYPE = object : TypeToken<ActionRequest<JsonElement>>() {}.type
    }
}
