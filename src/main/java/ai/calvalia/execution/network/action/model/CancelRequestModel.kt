/*
 * Pairs an app id with a cancel sequence id, both under snake_case JSON keys.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CancelRequestModel(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("cancel_seq_id")
    val cancelSeqId: String
)
