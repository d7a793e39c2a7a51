package ai.calvalia.execution.network.action

/**
 * The cast of a registered listener to a type that no class implements: it only holds for null,
 * any other value fails as such a cast would.
 */
object ActionUtils {
    @JvmStatic
    fun checkListener(listener: Any?) {
        if (listener != null) throw ClassCastException("${listener.javaClass.name} is not a listener")
    }
}
