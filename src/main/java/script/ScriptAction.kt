package script

import app.script.Action

/** A script step with no target on screen (wait, clipboard): its line is its name and params. */
class ScriptAction(actionName: String, val variant: Int, onFail: Boolean, closeDialog: Boolean) :
    Action(actionName, onFail, closeDialog) {
    override suspend fun captureImage(): Any? = null
}
