/*
 * Describes an interactive item with its trigger pattern, icons, author and provider type; Gson
 * maps the renamed JSON keys, and it is Serializable.
 */
package ai.calvalia.recorder.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Interactive(
    val id: Long,
    val name: String,
    val description: String,
    val triggerPattern: String?,
    @SerializedName("icon")
    val iconUrl: String?,
    @SerializedName("appUrls")
    val activeAppIconUrls: String?, // 适用的 APP 图标
    /**
     * @see PROVIDER_TYPE_API
     * @see PROVIDER_TYPE_APP
     */
    val providerType: Int,
    @SerializedName("userId")
    val authorId: Long,
    @SerializedName("nickName")
    val authorName: String?,
    val active: Boolean
) : Serializable {
    /**
     * providerType takes one of these values: 0 for app providers, 1 for API providers.
     */
    companion object {
        const val PROVIDER_TYPE_APP = 0 // App类型
        const val PROVIDER_TYPE_API = 1 // Api类型
    }
}
