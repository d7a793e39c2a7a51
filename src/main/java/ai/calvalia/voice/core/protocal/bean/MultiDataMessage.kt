/*
 * Message carrying an integer type and a list of Data items.
 */
package ai.calvalia.voice.core.protocal.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import message.Message

@Keep
@JsonClass(generateAdapter = true)
data class MultiDataMessage(
    override val type: Int,
    val data: List<Data>,
) : Message
