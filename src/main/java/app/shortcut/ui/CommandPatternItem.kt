/*
 * Rewrites a command item's text around a new parameter, starting from the parsed form that
 * CommandMatcher provides. parseCommand keeps the command name, the options and the trailing args,
 * and puts the encoded parameter in double braces as the text option. getPattern and getLabel both
 * come from that parsed text option. If no parsed command or text option exists, the item is
 * returned unchanged.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.common.utils.ParamSplitter
import ai.calvalia.common.utils.UrlCodec
import logging.Logger

class CommandPatternItem(position: Int, item: Shortcut.CommandItem) : CommandMatcher(position, item) {
    override fun parseCommand(newParam: String): Shortcut.CommandItem {
        val parsedCommand = this.parsedCommand
        val commandItem = this.commandItem
        // Both this check and the paramName check log a warning and return the original item
        // without rewriting it.
        if (parsedCommand == null) {
            Logger.warn("ShortcutPatternFragment", "invalid command item: $commandItem")
            return commandItem
        }
        val paramName = this.paramName
        if (paramName == null) {
            Logger.warn("ShortcutPatternFragment", "invalid param: $paramName")
            return commandItem
        }

        // Rebuild the command line with the new text parameter, keeping options and trailing args.
        val builder = StringBuilder()
        builder.append(parsedCommand.name)
        // Example: name open, options {a=1} and args x give "open --text={{E}} --a=1 x", where E
        // is newParam after UrlCodec.encodeUrl.
        builder.append(" ").append("--text={{" + UrlCodec.encodeUrl(newParam) + "}}")
        for ((key, value) in parsedCommand.options) {
            builder.append(" ").append("--$key=$value")
        }
        // Trailing args are added only when present, so a command without them ends after its last
        // option.
        parsedCommand.args?.let {
            builder.append(" ").append(it)
        }
        val newText = builder.toString()

        return commandItem.copy(text = newText)
    }

    /**
     * Read by getPattern and getLabel; null leaves
     * both null.
     */
    private val paramName = parsedCommand?.text

    /**
     * The pattern is the first piece that ParamSplitter yields from the text option, or null if it
     * yields none.
     */
    override fun getPattern() = paramName?.let { ParamSplitter.split(it).firstOrNull() }

    override fun getLabel() = paramName
}
