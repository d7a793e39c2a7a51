package ai.calvalia.execution.network.action

/**
 * The cast of a looked-up value to a type that no class implements: it only holds for null, any
 * other value fails as such a cast would.
 */
object ActionChecks {
    @JvmStatic
    fun checkFormatter(formatter: Any?) {
        if (formatter != null) throw ClassCastException("${formatter.javaClass.name} is not a formatter")
    }
}
