/*
 * Carries one monitor entry as three strings under snake_case keys, with monitorData as a plain
 * string rather than a nested object.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MonitorRequestModel(
    @SerializedName("monitor_id")
    val monitorId: String,
    @SerializedName("monitor_type")
    val monitorType: String,
    @SerializedName("monitor_data")
    val monitorData: String
)
