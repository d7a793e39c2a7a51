/*
 * Gives the step function for folding over a coroutine context, with the step chosen by the
 * integer kind set at construction. Kinds 0 to 4 cast, combine, compare or count the accumulator,
 * and kinds 5 and 6 inspect thread context elements. Any other kind applies each thread context
 * element to a shared ThreadState.
 */
package app.coroutine.internal

import app.coroutine.context.ThreadState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

public class ContextFolder(private val kind: Int) : Function2<Any?, CoroutineContext.Element?, Any?> {
    override fun invoke(acc: Any?, e: CoroutineContext.Element?): Any? = when (kind) {
        0 -> acc as Boolean
        1 -> (acc as CoroutineContext).plus(e as CoroutineContext.Element)
        2 -> (acc as CoroutineContext).plus(e as CoroutineContext.Element)
        3 -> acc == e
        4 -> (acc as Int).plus(1)
        // Non-thread elements pass the accumulator through. If there is one thread element, the
        // fold yields that element; if there are more, it yields their count. For example,
        // starting from 0, the first element gives itself, and the second gives 2 because a
        // non-Int accumulator counts as 1.
        5 -> {
            if (e !is ThreadContextElement<*>) {
                acc
            } else (acc as? Int ?: 1).let{ if (it == 0) e else it.plus(1) }
        }
        // Keeps the first thread context element met and ignores every later one.
        6 -> (acc as ThreadContextElement<*>?).let{if (it != null) it else e as? ThreadContextElement<*>}
        else -> {
            val state = acc as ThreadState
            if (e is ThreadContextElement<*>) {
                // Stores the old value and element in matching slots at state.index, then advances
                // the index so the next element uses the next slot.
                val oldValue = e.updateThreadContext(state.context)
                state.index.let{ i ->
                    state.values[i] = oldValue
                    state.index  = i + 1
                    state.elements[i] = e
                }
            }
            state
        }
    }
}
