/*
 * A named script entry tied to a service id, Serializable.
 */
package ai.calvalia.recorder.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ScriptEntry(
    val id: Long,
    val serviceId: Long,
    val name: String,
) : Serializable
