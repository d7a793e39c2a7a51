/*
 * Adapts a Kotlin function to a lifecycle Observer, forwarding each changed value to it unchanged.
 */
package app.ui.compose

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping an equal function, not only to
     * other FunctionObserver instances; hashCode follows the same function.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function

}
