/*
 * Feeds each contentChangeFlow value to ContentChangeCollector, suspending while collecting.
 */
package app.vision

import ai.calvalia.execution.ExecutionService

internal class StateCollector(private val executionService: ExecutionService) {

    suspend fun run() {
        executionService.contentChangeFlow.flow.collect(ContentChangeCollector)
    }
}
