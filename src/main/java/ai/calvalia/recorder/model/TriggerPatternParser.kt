package ai.calvalia.recorder.model

/**
 * The trigger pattern as typed in ShortcutPatternFragment: one pattern per non-blank line, trimmed,
 * e.g. "打开{{city}}天气" gives patterns ["打开{{city}}天气"] and no default variables.
 */
fun TriggerPattern.Companion.parse(text: String): TriggerPattern =
    TriggerPattern(text.lines().map { it.trim() }.filter { it.isNotEmpty() }, emptyMap())
