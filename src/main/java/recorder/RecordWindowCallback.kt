package recorder

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.command.LaunchCallback
import callback.ScriptCallback

class RecordWindowCallback(private val callback: LaunchCallback) : ScriptCallback {
    override fun invoke(build: suspend () -> List<Shortcut.CommandItem>?) {
        callback.onResult(build)
    }
}
