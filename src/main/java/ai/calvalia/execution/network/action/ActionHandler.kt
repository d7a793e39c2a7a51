package ai.calvalia.execution.network.action

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.execution.network.action.model.ActionRequest
import ai.calvalia.execution.network.action.model.ActionResponse
import com.google.gson.JsonElement

/**
 * Sends one request and hands its answer to job as (status, code, message, data as JSON text).
 * A cancelled request ends with status false.
 */
abstract class ActionHandler(val client: ActionClient, val request: ActionRequest<*>) : PendingRequest {
    var job: (Boolean, Int, String, String?) -> Unit = { _, _, _, _ -> }

    private var lastSentTime: Long = 0

    abstract fun onProgress(hint: String)

    override fun getSeqId(): String = request.seqId

    override fun send(task: () -> Unit): Boolean {
        lastSentTime = System.currentTimeMillis()
        return client.sendMessage(GsonUtils.toJson2(request))
    }

    override fun getLastSentTime(): Long = lastSentTime

    override fun onResponse(response: ActionResponse<*>) {
        val data = response.data
        val text = when {
            data == null -> null
            data is JsonElement && data.isJsonNull -> null
            data is JsonElement && data.isJsonPrimitive -> data.asString
            else -> data.toString()
        }
        job(response.status, response.code, response.message, text)
    }

    override fun cancel(): Boolean {
        job(false, CANCELLED, "cancelled", null)
        return true
    }

    companion object {
        const val CANCELLED = -2
    }
}
