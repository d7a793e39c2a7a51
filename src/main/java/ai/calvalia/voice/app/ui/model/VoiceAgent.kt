/*
 * Holds an agent's avatar string and name, compared by value as a data class.
 */
package ai.calvalia.voice.app.ui.model

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 0)
data class VoiceAgent(val avatar: String, val name: String)
