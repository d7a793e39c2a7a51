/*
 * Holds a command type's title string resource and its name.
 */
package ai.calvalia.recorder.ui.command

import androidx.annotation.Keep

@Keep
data class CommandType(val titleResId: Int, val name: String)
