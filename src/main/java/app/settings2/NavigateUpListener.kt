/*
 * Reports that up navigation was not handled, returning false on every call.
 */
package app.settings2

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListener : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean = false
}
