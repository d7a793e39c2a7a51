/*
 * Navigates up from the login page; does nothing when navController is null.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment

suspend fun NavigateUpAction(fragment: LoginFragment) {
    fragment.mainViewModel.navController?.navigateUp()
}
