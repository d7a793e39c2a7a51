package app.execution.coroutine

import ai.calvalia.execution.ExecutionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

// Suspends until the service flow emits a matching value, then reports success.
fun awaitServiceReady(service: ExecutionService, callback: (Boolean) -> Unit): suspend CoroutineScope.() -> Unit = {
    service.idleFlow.first { it }
    callback(true)
}
