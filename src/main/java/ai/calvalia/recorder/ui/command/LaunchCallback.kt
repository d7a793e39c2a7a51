package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Outcome of starting the record window from a CommandListFragment. */
class LaunchCallback(private val fragment: CommandListFragment) {
    fun onFailure(message: String) {
        AccessibilityPermissionCallback(fragment)(message)
    }

    /** The recorded commands replace the list once the window stops. */
    fun onResult(build: suspend () -> List<Shortcut.CommandItem>?) {
        fragment.lifecycleScope.launch(Dispatchers.IO) { LoadScriptsAndShow(build, fragment)() }
    }
}
