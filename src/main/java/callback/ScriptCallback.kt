package callback

import ai.calvalia.recorder.model.Shortcut

/** Takes the recorder's build of the recorded commands when the record window stops. */
interface ScriptCallback {
    operator fun invoke(build: suspend () -> List<Shortcut.CommandItem>?)
}
