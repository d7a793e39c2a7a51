/*
 * Describes one agent task for JSON exchange; snake_case keys map to Kotlin names, with "name"
 * filling operation and "oss_url" filling mapUrl.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The constructor defaults cancellable to false, and params is the only nullable field.
 */
@Keep
data class AgentModel(
    val id: String,
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("name")
    val operation: String,
    @SerializedName("oss_url")
    val mapUrl: String,
    @SerializedName("oss_version")
    val mapVersion: Long,
    @SerializedName("conversation_id")
    val conversationId: String,
    val timestamp: Long,
    val params: String?,
    val cancellable: Boolean = false
)
