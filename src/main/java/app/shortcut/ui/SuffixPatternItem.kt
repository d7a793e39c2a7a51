package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.common.utils.ParamSplitter
import logging.Logger

class SuffixPatternItem(position: Int, item: Shortcut.CommandItem) : ParamItem(position, item) {
    override fun parseCommand(newParam: String): Shortcut.CommandItem {
        val suffix = suffix
        val commandItem = this.commandItem
        // Example: text "go to home", suffix "home", param p gives "go to {{p}}"; the param is not
        // encoded.
        if (suffix != null && commandItem.text.endsWith(suffix)) {
            val startText = commandItem.text.substring(0, commandItem.text.length - suffix.length)
            val newText = "$startText{{$newParam}}"
            return commandItem.copy(text = newText)
        }
        Logger.warn("ShortcutPatternFragment", "invalid param: $suffix")
        return commandItem
    }

    /**
     * Must stay declared before pattern and label, which read it during construction.
     */
    private val suffix = parsedCommand?.args

    override val pattern = suffix?.let { o6.t_2.O(ParamSplitter.split(it)) }

    override val label = suffix
}
