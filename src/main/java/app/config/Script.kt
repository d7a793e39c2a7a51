package app.config

import expr.JsonDecoder

/**
 * A step of the map: commands that lead from fromPage to toPage at a cost of weight. A page name
 * starting with "$" is an expression. params are expressions for the commands' {{name}} values;
 * restrictRules must all hold on fromPage; agentParamUpdater writes its value into the agent state
 * after the step.
 */
class Script(
    val name: String,
    var fromPage: String,
    var toPage: String,
    val commands: String,
    val weight: Int,
    val noStack: Boolean,
    val params: Map<String, JsonDecoder>?,
    val restrictRules: Map<String, JsonDecoder>?,
    val agentParamUpdater: AgentParamUpdater?,
) {
    override fun toString(): String = "$name($fromPage->$toPage)"
}

/** Writes the value of its expression under name; recoverable: a failed rule of that name can be mended by running it. */
class AgentParamUpdater(val name: String, val recoverable: Boolean, val expression: JsonDecoder) : JsonDecoder by expression
