package app.settings

/** Event parameters shared by skill events that carry no skill of their own (skill_create). */
object ScriptSettings {
    val params: Map<String, Any> = emptyMap()

    /** The params an agent method's script starts with (MethodRegistry.buildRequest). */
    val default: Map<String, String> = emptyMap()
}
