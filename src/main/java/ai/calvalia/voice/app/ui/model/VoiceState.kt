/*
 * Pairs an icon id with a Compose Color background, compared by value and copyable as a data
 * class.
 */
package ai.calvalia.voice.app.ui.model

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.graphics.Color

@Keep
@StabilityInferred(parameters = 0)
data class VoiceState(val iconId: Int, val backgroundColor: Color)
