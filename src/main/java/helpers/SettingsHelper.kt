package helpers

/**
 * What the profile tab hands its settings list (SettingsFragment.settingsHelper): refreshes the
 * profile header after the list has changed the user.
 */
interface SettingsHelper : () -> Unit
