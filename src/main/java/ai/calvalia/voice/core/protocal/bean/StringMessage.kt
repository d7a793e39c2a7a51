package ai.calvalia.voice.core.protocal.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import message.Message

/**
 * Message carrying a single string payload.
 */
@JsonClass(generateAdapter = true)
@Keep
data class StringMessage(
  override val type: Int,
  val data: String
) : Message
