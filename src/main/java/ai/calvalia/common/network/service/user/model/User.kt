/*
 * Holds the account returned by the login and info calls, including its access token; one reserved
 * nickname marks an anonymous session.
 */
package ai.calvalia.common.network.service.user.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class User(
        val userId: Long,
        val nickName: String?, // 必须nullable
        val accessToken: String,
        val userName: String?,
        val phone: String?,
        val birth: String?,
        val sex: Int,
        val avatar: String?,
) : Serializable {
    companion object {
        /**
         * 匿名用户
         */
        const val ANONYMOUS = "#ANONYMOUS#"
    }

    fun hasLoginAnonymous(): Boolean = nickName == ANONYMOUS

    /**
     * Exact complement of hasLoginAnonymous, so a null nickName counts as normal.
     */
    fun hasLoginNormal(): Boolean = nickName != ANONYMOUS

}
