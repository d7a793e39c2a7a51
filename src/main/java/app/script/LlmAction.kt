/*
 * Action that carries a free-text instruction and has no screenshot, package or view id.
 * describe() appends the instruction, URL-encoded, after the parameter string.
 */
package app.script

import ai.calvalia.common.utils.UrlCodec

class LlmAction(
    idleTimeout: Long,
    val instruction: String,
    onFail: Boolean,
) : ScreenAction(
    idleTimeout, null, null, null, "", "",
    "ACTION_LLM_ACTION", onFail, false
) {
    override suspend fun describe(): String {
        // With no screenshot, this holds only the name and the base parameters, including empty
        // pkg and id.
        val shotInfo = super.describe()
        val escapedInstruction = UrlCodec.encodeUrl(instruction)
        return "$shotInfo $escapedInstruction"
    }
}
