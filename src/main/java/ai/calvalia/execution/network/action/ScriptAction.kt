package ai.calvalia.execution.network.action

import ai.calvalia.execution.network.action.model.ActionRequest
import ai.calvalia.execution.network.action.model.ScriptModel
import ai.calvalia.execution.network.action.model.ScriptRequestModel
import app.dish.PhoneResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ScriptAction(val actionClient: ActionClient) {

    /**
     * This holds the id of the script in flight, or null. A new call overwrites it.
     */
    var seqId: String? = null

    suspend fun executeScript(
        scriptCode: String?,
        scriptType: String?,
        keywords: LinkedHashMap<String, Any>?,
        serverContext: String?,
        images: ArrayList<Any>?,
    ): PhoneResult = suspendCoroutine { continuation ->
        val scriptModel = ScriptModel(
            context = scriptCode,
            promptText = scriptCode,
            scriptType = scriptType,
            keywords = keywords,
            inputImages = images,
            isAsync = true
        )

        val data = ScriptRequestModel(
            script = scriptModel
        )

        // Each call draws a fresh id from the client's shared counter.
        val request = ActionRequest(
            seqId = actionClient.seqCounter.incrementAndGet().toString(),
            type = "request",
            action = "exec_agent",
            serverContext = serverContext,
            data = data
        )

        val handler: ActionHandler = object : ActionHandler(actionClient, request) {
            override fun onProgress(hint: String) {
            }
        }
        // The job must run at most once, because resuming the continuation twice throws
        // IllegalStateException.
        handler.job = { success, code, message, data ->
            this.seqId = null
            continuation.resume(PhoneResult(message, data, code, success))
        }
        // The id is set before the handler is handed off, so it is visible while the request is
        // pending.
        this.seqId = request.seqId
        actionClient.responseCache.K0(handler)
    }
}
