/*
 * Requests the config for the given key through ServiceCall, then hands the result to
 * ConnectionState on the main thread.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import app.config.ConfigRequest
import app.network3.ServiceCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConfigLoader(key: String, fragment: LoginFragment) {
    val result = ServiceCall.callService {
        ConfigRequest(key)
    }
    withContext(Dispatchers.Main) {
        ConnectionState(fragment, result)
    }
}
