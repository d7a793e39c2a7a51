/*
 * Maps a command item to its text with leading and trailing whitespace trimmed, so " click "
 * becomes "click".
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut

object CommandTextExtractor : (Shortcut.CommandItem) -> String {
    override operator fun invoke(it: Shortcut.CommandItem): String {
        return it.text.trim()
    }
}
