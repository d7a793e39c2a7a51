package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import androidx.preference.Preference

/**
 * Receives a string, shows it as the preference's summary, and sets a DeviceIdCopyListener with 2,
 * that string and the fragment as its click handler.
 */
class PreferenceSummaryBinder(
    private val preference: Preference,
    private val fragment: SettingsFragment,
) : (String?) -> Unit {
    override fun invoke(summary: String?) {
        preference.summary = summary
        preference.onPreferenceClickListener = DeviceIdCopyListener(
            2,
            summary,
            fragment
        )
    }
}
