/*
 * Function object that returns a command item's shot; the private constructor makes SHOT_GETTER
 * the only instance.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut

class CommandShotGetter private constructor() : (Shortcut.CommandItem) -> String {
    override fun invoke(item: Shortcut.CommandItem): String = item.shot

    companion object {
        val SHOT_GETTER = CommandShotGetter()
    }
}
