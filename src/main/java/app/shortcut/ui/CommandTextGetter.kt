/*
 * Function object that returns a command item's text; the private constructor makes TEXT_GETTER
 * the only instance.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut

class CommandTextGetter private constructor() : (Shortcut.CommandItem) -> String {
    override fun invoke(item: Shortcut.CommandItem): String = item.text

    companion object {
        val TEXT_GETTER = CommandTextGetter()
    }
}
