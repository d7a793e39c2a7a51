/*
 * Fallback for up navigation that reports the event as not handled.
 */
package app.shortcut.ui

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListenerAdapter : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean = false
}
