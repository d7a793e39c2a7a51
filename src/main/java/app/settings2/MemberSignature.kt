package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import android.widget.Toast

/**
 * After the account was deleted and a device session took its place: the settings list and the
 * profile header show the new state.
 */
suspend fun MemberSignature(fragment: SettingsFragment) {
    Toast.makeText(fragment.requireContext(), "账号已注销", Toast.LENGTH_SHORT).show()
    fragment.updateLogoutTitle()
    fragment.settingsHelper?.invoke()
}
