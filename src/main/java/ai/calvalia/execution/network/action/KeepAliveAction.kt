/*
 * Keepalive request tracked as a PendingRequest. Its sequence id is drawn once, at construction,
 * from the client's shared counter. send stamps the send time and sends a keepalive request with
 * no context or data. Both outcomes report back to the client: a response passes on its status,
 * and cancel counts as a failed connection.
 */
package ai.calvalia.execution.network.action

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.execution.network.action.model.ActionRequest
import ai.calvalia.execution.network.action.model.ActionResponse
import logging.Logger

class KeepAliveAction(val client: ActionClient) : PendingRequest {

    private val seqId: String = client.seqCounter.incrementAndGet().toString()

    private var lastSentTime: Long = 0

    override fun getSeqId(): String = seqId

    override fun send(task: () -> Unit): Boolean {
        // The timestamp is recorded before sending, so it is set even when sendMessage returns
        // false.
        lastSentTime = System.currentTimeMillis()
        val request = ActionRequest(
            seqId = seqId,
            type = "request",
            action = "keepalive",
            serverContext = null,
            data = null
        )
        val json = GsonUtils.toJson2(request)
        return client.sendMessage(json)
    }

    override fun getLastSentTime(): Long = lastSentTime

    override fun onResponse(response: ActionResponse<*>) {
        val isSuccess = response.status
        if (isSuccess) {
            Logger.e("KeepAliveAction", "keepalive success")
        } else {
            Logger.warn("KeepAliveAction", "keepalive failed")
        }
        // The client's connection handling follows the response status, after the result has been
        // logged.
        client.handleConnectionResult(isSuccess)
    }

    override fun cancel(): Boolean {
        Logger.warn("KeepAliveAction", "cancel")
        // Cancelling reports a failure to the client and always returns true.
        client.handleConnectionResult(false)
        return true
    }
}
