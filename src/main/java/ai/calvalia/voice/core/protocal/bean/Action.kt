/*
 * Text, name and reply strings, converted to and from JSON by ActionJsonAdapter.
 */
package ai.calvalia.voice.core.protocal.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Action(
    val text: String,
    val name: String,
    val reply: String,
)
