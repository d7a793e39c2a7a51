/*
 * Base type for handlers that take a value and a Continuation.
 */
package app.collections2;

import kotlin.coroutines.Continuation;

public abstract class SuspendHandler {
    public abstract void handle(Object obj, Continuation continuation);
}
