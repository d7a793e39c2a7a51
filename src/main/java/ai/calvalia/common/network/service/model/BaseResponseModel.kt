/*
 * Wraps a server reply in a generic envelope: a flag read from the JSON key "status", a numeric
 * code, a message and a typed payload.
 */
package ai.calvalia.common.network.service.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BaseResponseModel<T>(
        @SerializedName("status")
        val success: Boolean,
        val code: Int,
        val message: String,
        val data: T
) {
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_UNKNOWN = 1

        const val CODE_UNAUTHORIZED = 401 // 未经授权
        const val CODE_FORBIDDEN = 403
        const val CODE_SERVER_ERROR = 500 // 服务器内部错误

        const val CODE_NOT_LOGIN = 9053
    }

    /**
     * Both 401 and 9053 count as not logged in; 403 and 500 do not.
     */
    fun hasNotLogin() = code == CODE_UNAUTHORIZED || code == CODE_NOT_LOGIN
}
