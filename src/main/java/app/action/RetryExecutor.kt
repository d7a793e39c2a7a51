/*
 * Runs one attempt of an action command and keeps the start time, attempt count and last failure
 * that CommandLambda kind 0 reads to choose between retrying and finishing.
 */
package app.action

import ai.calvalia.execution.command.CommandResult
import logging.Logger

// this class is used for retry mechanism for command
class RetryExecutor(
    val command: AbstractActionCommand,
    onComplete: CommandResultHandler,
    val timeoutMillis: Long,
    finalCallback: ActionStep
) {
    var startTimeMillis: Long = 0
    var retryCount: Int = 0
    var lastResult: CommandResult? = null
    val onComplete: ResultCallback = onComplete
    val finalCallback: Function1<Any?, Any?> = finalCallback

    fun execute(step: ActionStep) {
        Logger.info("AbstractActionCommand", "llm RetryExecutor: execute start, retryCount=$retryCount")
        if (startTimeMillis <= 0L) {
            startTimeMillis = System.currentTimeMillis()
        }
        // Each attempt gets a new kind-0 handler, which finalCallback then runs.
        val v = CommandResultHandler(this, step)
        finalCallback.invoke(v)
    }
}
