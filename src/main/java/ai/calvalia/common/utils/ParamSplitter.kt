package ai.calvalia.common.utils

/**
 * Splits a command's parameter text into the pieces a trigger parameter can stand for: one per
 * non-blank line, trimmed, so "北京\n\n上海 " gives ["北京", "上海"].
 */
object ParamSplitter {
    fun split(text: String): List<String> = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
}
