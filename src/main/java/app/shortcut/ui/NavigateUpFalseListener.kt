/*
 * Navigate-up listener that always reports the up action as not handled.
 */
package app.shortcut.ui

import androidx.navigation.ui.AppBarConfiguration

public class NavigateUpFalseListener : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return false
    }
}
