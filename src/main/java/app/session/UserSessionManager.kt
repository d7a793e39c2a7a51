/*
 * Holds the signed-in user in memory and mirrors every change into preferences as JSON under the
 * key "user" through setUser. Login, token login and refresh store the user that ServiceCall
 * returns. Logout and clearSession call the service first, then drop the user. getCachedUser
 * restores the user from preferences when memory is empty.
 */
package app.session

import ai.calvalia.common.network.service.user.model.User
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.SpUtils
import ai.calvalia.common.network.service.user.updateNickName
import account.ClearSessionCoroutine
import account.LoginCoroutine
import account.LogoutCoroutine
import account.RefreshUserCoroutine
import account.TokenLoginCoroutine
import app.network3.ServiceCall
import app.network3.ServiceException
import app.network3.ServiceResult

open class UserSessionManager {
    private var user: User? = null

    fun setUser(user: User?) {
        this.user = user
        SpUtils.putString("user", user?.let { GsonUtils.toJson(it) })
    }

    suspend fun logout() {
        ServiceCall.callService { LogoutCoroutine() }
        setUser(null)
    }

    fun getCachedUser(): User? {
        if (user == null) {
            val loaded = SpUtils.getString("user", "")
            // Going through setUser also writes the parsed value back to preferences.
            setUser(GsonUtils.gson.fromJson(loaded, User::class.java))
        }
        return user
    }

    suspend fun loginWithPassword(mobile: String, password: String, code: String): ServiceResult<User> {
        val token = ServiceCall.callService { LoginCoroutine(mobile, password, code) }
        // This runs whether or not the call succeeded, so the cached user becomes the returned
        // data in both cases.
        setUser(token.data)
        if (token.success) {
            SpUtils.putString("lastLoginPhone", mobile)
        }
        return token
    }

    suspend fun clearSession() {
        ServiceCall.callService { ClearSessionCoroutine() }
        setUser(null)
    }

    suspend fun loginByToken(accessToken: String): ServiceResult<User> {
        val token = ServiceCall.callService { TokenLoginCoroutine(accessToken) }
        setUser(token.data)
        return token
    }

    suspend fun refreshUser(): ServiceResult<User> {
        val token = ServiceCall.callService { RefreshUserCoroutine() }
        // A not-logged-in error also replaces the user with the returned data, while any other
        // failure leaves the cached user unchanged.
        if (token.success || (token.error as? ServiceException)?.response?.hasNotLogin() == true) {
            setUser(token.data)
        }
        return token
    }

    suspend fun updateNickname(nickname: String): ServiceResult<Boolean> {
        // Without a cached user, no service call is made.
        val currentUser = getCachedUser() ?: return ServiceResult(
            success = false,
            message = "not login",
            data = false,
            error = null
        )
        val result = ServiceCall.callService { updateNickName(currentUser.userId, nickname) }
        if (result.success && result.data == true) {
            // The field is read again because the user may have been cleared while the call was
            // suspended, and copy keeps the user's other fields.
            user?.let { setUser(it.copy(nickName = nickname)) }
        }
        return result
    }

}
