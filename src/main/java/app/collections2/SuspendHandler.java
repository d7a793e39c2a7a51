package app.collections2;

import r6.Continuation;

/**
 * Subclasses handle one value inside a suspending call, given that call's continuation.
 */
public abstract class SuspendHandler {
    public abstract void handle(Object obj, Continuation continuation);
}
