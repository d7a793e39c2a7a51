/*
 * Hosts a preference screen built from root_preferences and copies two chosen list values into the
 * shared ConnectionState fields as the user changes them. The activity adds SettingsFragment only
 * on first creation, so a fragment restored after a configuration change is not added a second
 * time. The fragment listens for preference changes only between onResume and onPause. Edits are
 * therefore mirrored while the screen is visible, and the listener is dropped once it is paused.
 */
package ai.calvalia.voice.app.ui

import ai.calvalia.voice.app.R
import common.ConnectionState
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.ui.ListenerAdapter
import logging.Logger

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            val versionPreference = findPreference<Preference>(getString(R.string.pref_version))
            // The version entry opens the clear-AI-cache dialog.
            versionPreference?.onPreferenceClickListener = ListenerAdapter(this, 0)
        }

        override fun onPause() {
            super.onPause()

            preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onResume() {
            super.onResume()

            preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onSharedPreferenceChanged(
            sharedPreferences: SharedPreferences?,
            key: String?
        ) {
            // Only these two keys write to ConnectionState; any other key falls through and is
            // only logged. The defaults "remote" and "CD_Watch" are used only when the key has no
            // stored string.
            if (key == getString(R.string.pref_menu_select)) {
                sharedPreferences?.let { prefs ->
                    prefs.getString(getString(R.string.pref_menu_select), "remote")?.let {
                        ConnectionState.WS_FUNC_NAME = it
                    }

                }
            }else if (key == getString(R.string.pref_config_select)) {
                sharedPreferences?.let { prefs ->
                    prefs.getString(getString(R.string.pref_config_select), "CD_Watch")?.let {
                        ConnectionState.DEVICE = it
                    }
                }
            }
            // This runs on every change, including keys that are not watched, and prints the whole
            // ConnectionState.
            Logger.log("SettingsActivity", "onSharedPreferenceChanged $ConnectionState")
        }
    }
}
