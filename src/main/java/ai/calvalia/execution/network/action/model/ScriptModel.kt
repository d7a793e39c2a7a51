/*
 * Holds a script whose commands text is scanned for --pkg= flags to list app ids.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep
import app.config.DialogRule

@Keep
data class ScriptModel(
    val id: String,
    val name: String,
    val commands: String,
    val params: Map<String, String> = mapOf(),

    val dialogs: List<DialogRule>? = null,
    val cancellable: Boolean = false
) {
    /**
     * For example, "open --pkg=com.x.y" yields com.x.y, only the first match per line counts,
     * lines without one are dropped, and duplicates stay.
     */
    fun getAppIds() =
        commands.lines().map {
            regex.find(it)?.groupValues?.get(1).orEmpty()
        }.filter { it.isNotBlank() }

    companion object {
        private val regex = Regex("--pkg=(\\S+)")
    }
}
