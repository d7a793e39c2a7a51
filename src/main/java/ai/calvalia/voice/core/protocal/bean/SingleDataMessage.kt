package ai.calvalia.voice.core.protocal.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import message.Message

/**
 * Message carrying a single [Data] payload.
 */
@JsonClass(generateAdapter = true)
@Keep
data class SingleDataMessage(
  override val type: Int,
  val data: Data
) : Message
