package app.action

import ai.calvalia.assistant.ui.LoginFragment
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.settings2.LoginRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One callback class for several callers; kind picks what first, second and third hold.
 * kind 1: the login screen's device-id callback (first the LoginFragment, second the phone, third
 * the SMS code): the form shows it is busy and the login request goes out with the device id.
 */
class DispatchLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            1 -> {
                val fragment = first as LoginFragment
                val deviceId = value as String?
                fragment.lifecycleScope.launch {
                    // LoginResultHandler puts the button and the progress bar back.
                    fragment.binding.loginButton.isEnabled = false
                    fragment.binding.progressBar.visibility = View.VISIBLE
                    withContext(Dispatchers.IO) {
                        LoginRequest(second as String, third as String, deviceId ?: "", fragment)
                    }
                }
            }
        }
    }
}
