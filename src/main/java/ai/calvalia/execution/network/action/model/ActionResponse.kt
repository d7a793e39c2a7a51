/*
 * Incoming action envelope, mapped with the same seq_id and context names as the request, plus
 * status, code, message and two timestamps.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActionResponse<T>(
    val status: Boolean,
    val code: Int,
    val message: String,
    @SerializedName("seq_id")
    val seqId: String,
    val type: String,
    val action: String,
    @SerializedName("context")
    val serverContext: String?,
    val data: T?,
    val receiveTime: Long,
    val sendTime: Long
)
