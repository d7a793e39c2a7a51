/*
 * Passes each idleFlow value to a FlowEmitter built from the dialog state and 1. run suspends
 * while collecting.
 */
package app.vision

import ai.calvalia.execution.ExecutionService
import app.action.FlowEmitter

internal class ResultCollector(
    private val executionService: ExecutionService,
    private val dialogState: ChooseImageView
) {
    suspend fun run() {
        executionService.idleFlow.collect(FlowEmitter(dialogState, 1))
    }
}
