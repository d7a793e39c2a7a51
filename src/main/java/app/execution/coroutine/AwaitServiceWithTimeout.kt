package app.execution.coroutine

import ai.calvalia.execution.ExecutionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

// Reports true at once if the flag is already set, otherwise waits for the service
// and reports false when the timeout runs out.
fun awaitServiceWithTimeout(service: ExecutionService, callback: (Boolean) -> Unit, timeoutMillis: Long): suspend CoroutineScope.() -> Unit = {
    if (service.monitorFlag.value) {
        callback(true)
    } else {
        try {
            // withTimeout ends the wait by throwing TimeoutCancellationException, so the success
            // callback never runs and the catch reports false instead.
            withTimeout(timeoutMillis, awaitServiceReady(service, callback))
        } catch (e: TimeoutCancellationException) {
            callback(false)
        }
    }
}
