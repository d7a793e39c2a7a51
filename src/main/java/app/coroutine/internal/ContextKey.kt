/*
 * Context key holding a base key; when built on another ContextKey, it takes that key's base, so
 * chained keys share one root.
 */
package app.coroutine.internal

import kotlin.coroutines.CoroutineContext

public class ContextKey<E : CoroutineContext.Element>(
    baseKey: CoroutineContext.Key<*>,
    private val tryCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    @JvmField
    public val baseKey: CoroutineContext.Key<*> = (baseKey as? ContextKey<*>)?.baseKey ?: baseKey
}
