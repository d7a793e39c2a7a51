package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import android.widget.Toast

/**
 * After a logout and the device session that replaces it: the settings list and the profile header
 * show the new state.
 */
suspend fun CacheStore(fragment: SettingsFragment) {
    Toast.makeText(fragment.requireContext(), "已退出登录", Toast.LENGTH_SHORT).show()
    fragment.updateLogoutTitle()
    fragment.settingsHelper?.invoke()
}
