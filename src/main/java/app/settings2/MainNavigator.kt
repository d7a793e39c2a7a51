/*
 * Navigates to the version menu; does nothing without a navController.
 */
package app.settings2

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.MainActivity

suspend fun MainNavigator(activity: MainActivity) {
    activity.mainViewModel.navController?.navigate(R.id.menu_version)
}
