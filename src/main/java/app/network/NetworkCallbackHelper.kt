package app.network

import app.dish.OperationAction

object NetworkCallbackHelper {
    /** The action of a wire name; an unknown name throws IllegalArgumentException. */
    @JvmStatic
    fun findAction(name: String): OperationAction =
        OperationAction.values().firstOrNull { it.operation == name }
            ?: throw IllegalArgumentException("unknown operation: $name")
}
