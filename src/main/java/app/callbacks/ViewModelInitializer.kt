package app.callbacks

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.LoginFragment
import app.settings2.ProfileFragment
import helpers.SettingsHelper

/**
 * kind 8: the login screen's code countdown has ended, the button offers a new code again;
 * kind 9: the profile tab re-reads the cached user into its header.
 */
class ViewModelInitializer(private val owner: Any, private val kind: Int) : SettingsHelper {
    override fun invoke() {
        when (kind) {
            8 -> {
                val fragment = owner as LoginFragment
                fragment.binding.countdownButton.isEnabled = true
                fragment.binding.countdownButton.setText(R.string.login_get_code)
            }
            else -> (owner as ProfileFragment).refreshUserInfo()
        }
    }
}
