/*
 * Wraps a single AgentModel under the field agent.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep

@Keep
data class AgentRequestModel(
    val agent: AgentModel
)
