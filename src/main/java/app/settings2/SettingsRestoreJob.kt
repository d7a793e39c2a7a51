package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import ai.calvalia.common.utils.AppDeviceUtils
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Clears the session, waits for the device id, logs in by token with it, then runs MemberSignature
 * on the main thread. A null id returns with the session left cleared.
 */
suspend fun SettingsFragment.restoreSettings() {
    UserSession.clearSession()
    // suspendCoroutine allows only one resume, so the callback must fire exactly once.
    val deviceId: String = suspendCoroutine<String?> { continuation ->
        AppDeviceUtils.getDeviceIdAsync { continuation.resume(it) }
    } ?: return
    UserSession.loginByToken(deviceId)
    withContext(Dispatchers.Main) {
        MemberSignature(this@restoreSettings)
    }
}
