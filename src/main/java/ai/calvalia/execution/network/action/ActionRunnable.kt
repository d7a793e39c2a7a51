/*
 * Runnable whose run calls processQueue on its owning executor, whatever its type code.
 */
package ai.calvalia.execution.network.action

class ActionRunnable(val owner: ResponseActionExecutor, val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> owner.processQueue()
            else -> owner.processQueue()
        }
    }
}
