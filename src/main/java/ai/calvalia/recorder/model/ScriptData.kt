package ai.calvalia.recorder.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 节点
 */
@Keep
data class ScriptData(
    val id: Long,
    val agentId: Long,
    val scriptEntryId: Long,
    var commands: String
) : Serializable
