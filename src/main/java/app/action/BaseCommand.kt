package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.network.action.ScriptExecutorLogger

/**
 * One parsed command line. Options keep their order; "--text=" is read into [text] and left out
 * of [options], so a line rebuilt from name, a new text, options and args carries one text.
 */
abstract class BaseCommand(val command: String) {
    val name: String
    val options: LinkedHashMap<String, String>
    val args: String?
    val text: String?

    init {
        val (name, options, args) = CommandLineParser.split(command)
        this.name = name
        this.text = options.remove("text")
        this.options = options
        this.args = args
    }

    val pkg: String? get() = options["pkg"]

    val id: String? get() = options["id"]

    /** Milliseconds to wait for the screen to settle (idle_timeout), 3000 by default. */
    val delay: Long get() = options["idle_timeout"]?.toLongOrNull() ?: 3000L

    fun continueOnFail(): Boolean = options["on_fail"] == "continue"

    fun closeDialog(): Boolean = options["close_dialog"] == "1"

    /** Runs the command; callback gets exactly one result. */
    abstract fun execute(service: ExecutionService, logger: ScriptExecutorLogger, callback: CommandResultHandler)

    override fun toString(): String = command
}
