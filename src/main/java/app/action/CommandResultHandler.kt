/*
 * Receives command results and routes them by kind. Kinds 0 and 1 wrap a CommandLambda or
 * DispatchLambda in a SingleRunAction and pass each result to its execute. Kind 2 moves a
 * CommandTaskRunner through its plan: it logs how long the current command took, stores the result
 * and output, moves the index, then launches CommandStartDelay. Each constructor sets both kind
 * and target, which keeps the casts in onResult consistent.
 */
package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.CommandTaskRunner
import ai.calvalia.execution.network.action.CommandStartDelay
import app.task.SingleRunAction
import kotlinx.coroutines.launch
import logging.Logger
import java.util.ArrayList

class CommandResultHandler private constructor(
    val kind: Int,
    val target: Any
) : ResultCallback {
    // kind: 0 = retry executor callback, 1 = command dispatch callback, 2 = task runner callback

    constructor(runner: CommandTaskRunner) : this(2, runner)

    constructor(command: BaseCommand, service: ExecutionService, callback: ResultCallback) : this(1, SingleRunAction<CommandResult>(DispatchLambda(command, service, callback, 0)))

    constructor(executor: RetryExecutor, step: ActionStep) : this(0, SingleRunAction<CommandResult>(CommandLambda(0, executor, step)))

    override fun onResult(result: CommandResult) {
        when (kind) {
            0 -> {
                val r = target as SingleRunAction<CommandResult>
                r.execute(result)
            }

            1 -> {
                val r0 = target as SingleRunAction<CommandResult>
                r0.execute(result)
            }

            else -> {
                val instance = target as CommandTaskRunner
                // The command that just finished is found at currentIndex, before that index is
                // changed below.
                val instanceList = instance.plan.commands as ArrayList<*>
                val r = instanceList[instance.currentIndex] as BaseCommand

                val elapsed = System.currentTimeMillis()
                // The double-bang throws if no start time was recorded for this command.
                val start = instance.startTimes[r]!!

                val blockLElapsed = elapsed - (start as Number).toLong()
                Logger.debug("Executor", "command execute finish: $blockLElapsed, ${r.name}")
                Logger.debug("Executor", "time consume command duration: $blockLElapsed, ${r.name}")

                instance.lastResult = result
                if (result.success) {
                    val data = result.data
                    // Only non-empty data from successful results is collected into outputs.
                    if (data != null && data.length != 0) {
                        instance.outputs.add(result.data)
                    }
                }

                if (result.success) {
                    instance.currentIndex++
                } else {
                    // On failure, the index is set past every valid list position instead of
                    // moving to the next command.
                    instance.currentIndex = Int.MAX_VALUE
                }

                // The finished command and the runner are both passed on, so the next step runs on
                // the service scope.
                instance.service.serviceScope.launch(block = CommandStartDelay(r, instance))
            }
        }
    }
}
