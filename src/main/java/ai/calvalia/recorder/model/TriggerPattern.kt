/*
 * TriggerPattern holds fuzzy-match templates and their default substitution variables, read from
 * the JSON keys "pattern" and "default_var".
 */
package ai.calvalia.recorder.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 快捷方式对象上可启用的动态模糊匹配模版。
 *
 * @property patterns 可匹配的预设模版
 * @property defaultVariables 动态匹配时的替换变量映射集合
 */
@Keep
data class TriggerPattern(
    @SerializedName("pattern")
    val patterns: List<String>,
    @SerializedName("default_var")
    val defaultVariables: Map<String, String>
) {
    companion object
}
