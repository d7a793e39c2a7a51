package app.action

import kotlinx.coroutines.CoroutineScope

/** The next attempt of a retried action, launched on the service scope. */
class RetryAction(
    private val executor: RetryExecutor,
    private val step: ActionStep
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        executor.execute(step)
    }
}
