package viewmodel

import ai.calvalia.recorder.model.Shortcut
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

/**
 * ShortcutDetailActivity's shared state: the shortcut being shown or edited, the scene the
 * activity was opened from ("main_page" for the skills tab) and the activity's nav controller.
 */
class NavHolder : ViewModel() {
    var shortcut: Shortcut? = null
    var scene: String = ""
    var navController: NavController? = null
}
