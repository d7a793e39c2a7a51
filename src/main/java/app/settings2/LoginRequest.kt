/*
 * Calls UserSession.loginWithPassword with the phone, code and token, then switches to the main
 * thread so LoginResultHandler can update the views.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginRequest(
    phone: String,
    code: String,
    token: String,
    fragment: LoginFragment
) {
    val result = UserSession.instance.loginWithPassword(phone, code, token)
    withContext(Dispatchers.Main) {
        LoginResultHandler(fragment, result)
    }
}
