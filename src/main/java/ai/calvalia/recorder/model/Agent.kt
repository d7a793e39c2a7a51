package ai.calvalia.recorder.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 代理， 一个交互流程若干节点
 * A agent has many action scripts.
 */
@Keep
data class Agent(
    val id: Long,
    val serviceId: Long,
    val name: String,
    val author: String,
    val scriptDatas: List<ScriptData>
) : Serializable
