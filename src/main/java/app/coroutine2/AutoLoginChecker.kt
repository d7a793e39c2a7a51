package app.coroutine2

import ai.calvalia.common.utils.AppDeviceUtils
import app.session.UserSession
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import navigation.NavigationViewModel

/**
 * Restores a session when nobody is logged in: logs in with the device id (a device session) and,
 * when that works, tells the screens through the view model's resultData.
 */
object AutoLoginChecker {
    suspend fun check(owner: NavigationViewModel?) {
        val deviceId = suspendCoroutine<String?> { continuation ->
            AppDeviceUtils.instance.getDeviceIdAsync { continuation.resume(it) }
        } ?: return
        val result = UserSession.manager.loginByToken(deviceId)
        if (result.success) {
            owner?.resultData?.postValue(true)
        }
    }
}
