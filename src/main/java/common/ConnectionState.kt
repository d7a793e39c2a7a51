package common

import ai.calvalia.common.utils.AppInfoHelper
import androidx.preference.PreferenceManager

/** Voice server settings; the voice SettingsActivity changes the first two, and what it saved is read first. */
object ConnectionState {
    var WS_FUNC_NAME = "remote"
        get() = saved("pref_menu_select") ?: field
    var DEVICE = "CD_Watch"
        get() = saved("pref_config_select") ?: field
    /** The voice server's address (the stand-in on this machine). */
    var SERVER_URL = "http://127.0.0.1:8765/"

    private fun saved(key: String): String? =
        AppInfoHelper.appContext?.let { PreferenceManager.getDefaultSharedPreferences(it).getString(key, null) }
}
