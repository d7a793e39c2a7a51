/*
 * Builds the settings screen from R.xml.preferences and attaches behavior to it by key. Seven keys
 * get the PreferenceClickListener type, each told apart only by the index from 0 to 6 passed along
 * with this fragment. Any key that is absent from the XML is skipped. The logout entry's title
 * follows the login state and is recomputed on creation and on every resume.
 */
package ai.calvalia.assistant.ui

import ai.calvalia.assistant.R
import ai.calvalia.common.utils.AppDeviceUtils
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import helpers.SettingsHelper
import app.settings2.PreferenceClickListener
import app.settings2.PreferenceSummaryBinder
import app.session.UserSession
import navigation.NavigationViewModel

class SettingsFragment : PreferenceFragmentCompat() {

    var mainViewModel: NavigationViewModel? = null

    var settingsHelper: SettingsHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel = ViewModelProvider(this.requireActivity()).get(NavigationViewModel::class.java)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        val deviceId = this.findPreference<Preference>("did")
        deviceId?.let {
            // The device id is fetched asynchronously. The result goes to a
            // PreferenceSummaryBinder built from this preference and this fragment, and nothing is
            // read from it here.
            AppDeviceUtils.instance.getDeviceIdAsync(PreferenceSummaryBinder(it, this))
        }

        this.findPreference<Preference>("logout")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 0)
        }

        this.findPreference<Preference>("feedback")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 1)
        }
        this.findPreference<Preference>("qq_group")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 2)
        }
        this.findPreference<Preference>("agreement")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 3)
        }
        this.findPreference<Preference>("privacy")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 4)
        }
        this.findPreference<Preference>("forgetme")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 5)
        }
        this.findPreference<Preference>("send_log")?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, 6)
        }

        updateLogoutTitle()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on each resume so the title matches a login or logout that happened while
        // this screen was not in front.
        updateLogoutTitle()
    }

    fun updateLogoutTitle() {
        this.findPreference<Preference>("logout")?.let { logout ->
            val user = UserSession.instance.currentUser()
            // A null user, or one whose hasLoginNormal() is not true, gets the login title.
            if (user?.hasLoginNormal() == true) {
                logout.setTitle(R.string.action_logout)
            } else {
                logout.setTitle(R.string.action_login)
            }
        }
    }
}
