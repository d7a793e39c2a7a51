/*
 * Content item: title, content text, list of picture URLs and an optional Action.
 */
package ai.calvalia.voice.core.protocal.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Data(
    val title: String,
    val content: String,
    var pic_url: List<String>,
    val action: Action?,
)
