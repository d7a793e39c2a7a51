package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 带App元素内容的应用地图
 *
 */
@Keep
data class AppMap(
    @SerializedName("app_id")
    val appId: String,
    val version: Long,
    val content: String
)
