package ai.calvalia.execution.network.action

import ai.calvalia.execution.network.action.model.ActionResponse

/** A request the app sends over the agent channel and whose answer it waits for. */
interface PendingRequest {
    fun getSeqId(): String

    /** Sends the request; false when the socket did not take it. */
    fun send(task: () -> Unit): Boolean

    fun getLastSentTime(): Long

    fun onResponse(response: ActionResponse<*>)

    fun cancel(): Boolean
}
