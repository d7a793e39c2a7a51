/*
 * Optional hooks around a request's life. Every default does nothing, and awaitLifecycle returns
 * Unit.INSTANCE without suspending.
 */
package app.image;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RequestDelegate {

    default void start() {
    }

    default void clear() {
    }

    default void complete() {
    }

    default Object awaitLifecycle( Continuation continuation) {
        return Unit.INSTANCE;
    }
}
