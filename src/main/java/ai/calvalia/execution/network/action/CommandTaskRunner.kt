package ai.calvalia.execution.network.action

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import app.action.BaseCommand
import app.action.CommandResultHandler
import app.action.ResultCallback
import app.action.CommandLineParser
import logging.Logger

/**
 * Runs a script, one command line after the other. A failed command ends the run (unless its
 * line says --on_fail=continue); the run's result is the last command's result, with the data of
 * the successful commands joined by new lines when all went well.
 */
class CommandTaskRunner(val service: ExecutionService) {
    /** The commands of the current run. */
    class Plan(val commands: ArrayList<BaseCommand>)

    var plan = Plan(ArrayList())
    var currentIndex = 0
    val startTimes = HashMap<BaseCommand, Long>()
    var lastResult: CommandResult? = null
    val outputs = ArrayList<String?>()
    var logger: ScriptExecutorLogger? = null
    private var callback: ResultCallback? = null

    /**
     * Starts the script; "{{name}}" in a line is replaced by the URL-encoded params[name]. A line
     * that does not parse ends the run at once with code 1.
     */
    @JvmOverloads
    fun run(script: String, params: Map<String, String>, callback: ResultCallback? = null) {
        val commands = ArrayList<BaseCommand>()
        for (line in script.lines()) {
            if (line.isBlank()) continue
            val text = PARAM.replace(line) { m ->
                params[UrlCodec.decodeUrl(m.groupValues[1])]?.let { UrlCodec.encodeUrl(it) } ?: m.value
            }
            val command = CommandLineParser.parse(text)
            if (command == null) {
                Logger.warn(TAG, "invalid command: $line")
                callback?.onResult(CommandResult.failure(1, "invalid command: $line"))
                return
            }
            commands.add(command)
        }
        Logger.info(TAG, "run script: ${commands.size} commands")
        plan = Plan(commands)
        currentIndex = 0
        startTimes.clear()
        lastResult = null
        outputs.clear()
        logger = ScriptExecutorLogger(service, script)
        this.callback = callback
        next()
    }

    /** Starts the command at currentIndex, or reports the run's result when none is left. */
    fun next() {
        val commands = plan.commands
        if (currentIndex !in commands.indices) {
            val last = lastResult
            val result = if (last == null || last.success) {
                CommandResult.success(outputs.filterNotNull().joinToString("\n"))
            } else {
                last
            }
            Logger.info(TAG, "script finished: $result")
            callback?.onResult(result)
            return
        }
        val command = commands[currentIndex]
        startTimes[command] = System.currentTimeMillis()
        Logger.debug(TAG, "command execute start: ${command.name}")
        command.execute(service, logger!!, CommandResultHandler(command, service, CommandResultHandler(this)))
    }

    companion object {
        private const val TAG = "Executor"
        private val PARAM = Regex("\\{\\{(.+?)\\}\\}")
    }
}
