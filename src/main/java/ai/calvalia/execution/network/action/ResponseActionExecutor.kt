package ai.calvalia.execution.network.action

import ai.calvalia.execution.network.action.model.ActionResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

/**
 * The channel's outgoing requests: queued until the socket takes them, then kept by sequence id
 * until their answer comes.
 */
class ResponseActionExecutor {
    private val queue = ConcurrentLinkedQueue<PendingRequest>()
    val pending = ConcurrentHashMap<String, PendingRequest>()
    private val executor = Executors.newSingleThreadExecutor()

    fun enqueue(request: PendingRequest) {
        queue.add(request)
        executor.execute(ActionRunnable(this, 0))
    }

    /** Runs processQueue again, e.g. once the socket is open. */
    fun flush() = executor.execute(ActionRunnable(this, 1))

    /** Sends the queued requests in order; stops at the first one the socket does not take. */
    fun processQueue() {
        while (true) {
            val request = queue.peek() ?: return
            pending[request.getSeqId()] = request
            if (!request.send {}) {
                pending.remove(request.getSeqId())
                return
            }
            queue.poll()
        }
    }

    /** Hands an answer to the request with its sequence id; false when none waits for it. */
    fun onResponse(response: ActionResponse<*>): Boolean {
        val request = pending.remove(response.seqId) ?: return false
        request.onResponse(response)
        return true
    }

    fun cancelAll() {
        val all = ArrayList<PendingRequest>(queue)
        queue.clear()
        all.addAll(pending.values)
        pending.clear()
        all.forEach { it.cancel() }
    }
}
