/*
 * Sends an on_monitor request for one monitor id as a PendingRequest. The sequence id is drawn at
 * construction from the client's shared counter. Unlike the keepalive, neither a response nor
 * cancel reports anything to the client; both only log.
 */
package ai.calvalia.execution.network.action

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.execution.network.action.model.ActionRequest
import ai.calvalia.execution.network.action.model.ActionResponse
import ai.calvalia.execution.network.action.model.MonitorRequestModel
import logging.Logger

class OnMonitorAction(
    val client: ActionClient,
    val monitorId: String,
    val monitorGroup: String?,
    val monitorSource: String?,
    val envParams: Map<String, Any?>
) : PendingRequest {

    private val seqId: String = client.seqCounter.incrementAndGet().toString()

    private var lastSentTime: Long = 0

    override fun getSeqId(): String = seqId

    override fun send(task: () -> Unit): Boolean {
        lastSentTime = System.currentTimeMillis()
        // A missing or null server_context entry leaves the context null; any other value is sent
        // as its toString form.
        val serverContext = envParams["server_context"]?.toString()
        val request = ActionRequest(
            seqId = seqId,
            type = "request",
            action = "on_monitor",
            serverContext = serverContext,
            data = MonitorRequestModel(
                monitorId = monitorId,
                monitorType = monitorGroup.orEmpty(),
                monitorData = monitorSource.orEmpty()
            )
        )
        // The send time is stamped before this call, even if sending fails.
        return client.sendMessage(GsonUtils.toJson2(request))
    }

    override fun getLastSentTime(): Long = lastSentTime

    override fun onResponse(response: ActionResponse<*>) {
        Logger.e("OnMonitorAction", "monitor response: status=${response.status}")
    }

    override fun cancel(): Boolean {
        Logger.warn("OnMonitorAction", "cancel")
        // Always reports success.
        return true
    }
}
