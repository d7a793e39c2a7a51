/*
 * Outgoing action envelope, serialized with Gson; seqId and serverContext go out as seq_id and
 * context, with data as a generic payload.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActionRequest<T>(
    @SerializedName("seq_id")
    val seqId: String,
    val type: String,
    val action: String,
    @SerializedName("context")
    val serverContext: String?,
    val data: T?
)
