/*
 * Names a script and its string parameters for one app, and scriptParams becomes a JSON object
 * under script_params.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OldExecuteRequestModel(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("script_name")
    val scriptName: String,
    @SerializedName("script_params")
    val scriptParams: Map<String, String>
)
