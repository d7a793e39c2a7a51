/*
 * Holds one list entry's text and its ItemType, as added to MockItemAdapter by VoiceMockActivity.
 */
package ai.calvalia.voice.app.ui.mock

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import app.ui.adapter.ItemType

@Keep
@StabilityInferred(parameters = 0)
data class Item(val text: String, val type: ItemType)
