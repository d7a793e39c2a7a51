package app.image;

import n6.y_2;

/**
 * Hooks around a request; each one defaults to doing nothing and not waiting.
 */
public interface RequestDelegate {

    default void start() {
    }

    default void clear() {
    }

    default void complete() {
    }

    default Object awaitLifecycle( u0.t_2 continuation) {
        return y_2.a;
    }
}
