/*
 * Replaces the trailing args of a command item's text with a braced parameter. The args of
 * CommandMatcher's parsed command serve as the suffix, and they also supply the pattern and the
 * label.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.common.utils.ParamSplitter
import logging.Logger

class SuffixPatternItem(position: Int, item: Shortcut.CommandItem) : CommandMatcher(position, item) {
    override fun parseCommand(newParam: String): Shortcut.CommandItem {
        val suffix = suffix
        val commandItem = this.commandItem
        // Example: text "find cats" with suffix "cats" and newParam "dogs" gives "find {{dogs}}";
        // the parameter is inserted without encoding.
        if (suffix != null && commandItem.text.endsWith(suffix)) {
            val startText = commandItem.text.substring(0, commandItem.text.length - suffix.length)
            val newText = "$startText{{$newParam}}"
            return commandItem.copy(text = newText)
        }
        // Reached when the suffix is null or the text does not end with it, and the item is
        // returned unchanged.
        Logger.warn("ShortcutPatternFragment", "invalid param: $suffix")
        return commandItem
    }

    /**
     * Read by getPattern and getLabel.
     */
    private val suffix = parsedCommand?.args

    /**
     * The first piece ParamSplitter yields from the suffix, or null if there is no suffix or no
     * piece.
     */
    override fun getPattern() = suffix?.let { ParamSplitter.split(it).firstOrNull() }

    override fun getLabel() = suffix
}
