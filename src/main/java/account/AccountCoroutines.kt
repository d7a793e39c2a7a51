package account

import ai.calvalia.common.network.service.model.BaseResponseModel
import ai.calvalia.common.network.service.user.model.User
import x.ConfigDispatcher

// The user-service calls UserSessionManager hands to ServiceCall.callService.

/**
 * SMS login. LoginRequest hands in (phone, SMS code, device id) as (mobile, password, code).
 */
suspend fun LoginCoroutine(mobile: String, password: String, code: String): BaseResponseModel<User> =
        ConfigDispatcher.userApi().smsLogin(mapOf("phone" to mobile, "smsCode" to password, "deviceId" to code))

/**
 * Logs in by the device id, the token the settings jobs pass.
 */
suspend fun TokenLoginCoroutine(accessToken: String): BaseResponseModel<User> =
        ConfigDispatcher.userApi().deviceLogin(accessToken)

/**
 * Reads the logged-in user again.
 */
suspend fun RefreshUserCoroutine(): BaseResponseModel<User> =
        ConfigDispatcher.userApi().getUserInfo()

/**
 * Ends the session on the server.
 */
suspend fun LogoutCoroutine(): BaseResponseModel<Boolean> =
        ConfigDispatcher.userApi().logout()

/**
 * Deletes the account on the server (settings' forget-me).
 */
suspend fun ClearSessionCoroutine(): BaseResponseModel<Boolean> =
        ConfigDispatcher.userApi().forgetMe()

