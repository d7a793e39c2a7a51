/*
 * Suspends the caller until the handler for an exec_agent request reports back, then returns that
 * outcome as a PhoneResult. Every call builds a request around a new id from the client's shared
 * counter and enqueues a handler on the client's response cache. The seqId field holds the id of
 * the most recently started call and is cleared when that call completes.
 */
package ai.calvalia.execution.network.action

import ai.calvalia.execution.network.action.model.ActionRequest
import ai.calvalia.execution.network.action.model.ScriptModel
import ai.calvalia.execution.network.action.model.ScriptRequestModel
import app.config.DialogRule
import app.dish.PhoneResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ScriptAction(val actionClient: ActionClient) {

    var seqId: String? = null

    suspend fun executeScript(
        name: String,
        commands: String,
        params: Map<String, String>,
        serverContext: String?,
        dialogs: List<DialogRule>?,
    ): PhoneResult = suspendCoroutine { continuation ->
        // Each call draws a fresh id from the client's shared counter; the script carries it too.
        val requestSeqId = actionClient.seqCounter.incrementAndGet().toString()
        val scriptModel = ScriptModel(
            id = requestSeqId,
            name = name,
            commands = commands,
            params = params,
            dialogs = dialogs
        )

        val data = ScriptRequestModel(
            script = scriptModel
        )

        val request = ActionRequest(
            seqId = requestSeqId,
            type = "request",
            action = "exec_agent",
            serverContext = serverContext,
            data = data
        )

        val handler: ActionHandler = object : ActionHandler(actionClient, request) {
            // Progress hints are ignored, so callers see only the final result.
            override fun onProgress(hint: String) {
            }
        }
        // seqId is cleared only if it still holds this call's id, so a newer call's id is not
        // wiped. The continuation may be resumed only once, so the job must not run twice.
        handler.job = { success, code, message, data ->
            if (this.seqId == requestSeqId) this.seqId = null
            continuation.resume(PhoneResult(message, data, code, success))
        }
        // Set before enqueueing, so a response that arrives immediately still finds this call's
        // id.
        this.seqId = request.seqId
        actionClient.responseCache.enqueue(handler)
    }
}
