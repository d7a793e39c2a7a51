/*
 * Message with only an integer type, paired with BaseMessageJsonAdapter for JSON.
 */
package ai.calvalia.voice.core.protocal.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import message.Message

@Keep
@JsonClass(generateAdapter = true)
data class BaseMessage(
    override val type:Int,
) : Message
