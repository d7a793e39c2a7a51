/*
 * Wraps a single ScriptModel as the request's only field, script.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep

@Keep
data class ScriptRequestModel(
    val script: ScriptModel
)
