/*
 * Holds an icon id and its text label; @Keep stops shrinking tools from removing it.
 */
package ai.calvalia.voice.app.ui.model

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 0)
data class VoiceActiveMicState(val iconId: Int, val text: String)
