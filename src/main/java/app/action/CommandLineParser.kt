package app.action

import action.ShotCommand

/**
 * The app's command-line parser.
 * A line is `ACTION_X [arg] --key=value ...`: the first word names the action, words starting
 * with "--" are options, the other words form the argument.
 */
object CommandLineParser {

    /** The command for one line, or null for a blank line or an unknown action. */
    @JvmStatic
    fun parse(line: String?): BaseCommand? {
        val text = line?.trim().orEmpty()
        if (text.isEmpty()) return null
        return when (text.split(WHITESPACE, 2)[0]) {
            "ACTION_OPEN_HOME" -> ActionController(text)
            "ACTION_CLICK" -> ShotCommand(text, false)
            "ACTION_LONG_CLICK" -> LongClickAction(text, false)
            "ACTION_SET_TEXT" -> SetTextCommand(text, false)
            "ACTION_SCROLL" -> ScrollCommand(text, false)
            "ACTION_WAIT" -> WaitCommand(text)
            "ACTION_SET_CLIPBOARD" -> SetClipboardCommand(text)
            "ACTION_LLM_ACTION" -> LlmActionCommand(text, false)
            else -> null
        }
    }

    /**
     * Splits a line into its name, its options in order and its argument words joined by a space
     * (null when there are none). "--key" without '=' gives an empty value; a repeated key keeps
     * its last value.
     */
    @JvmStatic
    fun split(line: String): Triple<String, LinkedHashMap<String, String>, String?> {
        val words = line.trim().split(WHITESPACE)
        val options = LinkedHashMap<String, String>()
        val args = ArrayList<String>()
        for (word in words.drop(1)) {
            if (word.startsWith("--") && word.length > 2) {
                val eq = word.indexOf('=')
                if (eq < 0) options[word.substring(2)] = "" else options[word.substring(2, eq)] = word.substring(eq + 1)
            } else if (word.isNotEmpty()) {
                args.add(word)
            }
        }
        return Triple(words[0], options, if (args.isEmpty()) null else args.joinToString(" "))
    }

    private val WHITESPACE = Regex("\\s+")
}
