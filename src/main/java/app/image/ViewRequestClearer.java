/*
 * Coroutine body launched by ViewRequestTracker.restart. It unregisters the tracker's current
 * delegate, if there is one, and then empties the slot so that a later window attach finds no
 * delegate.
 */
package app.image;

import T7.E_2;

import n6.y_2;

import y3.j0_2;

public final class ViewRequestClearer extends t6.i_2 implements B6.n_2 {

    public final ViewRequestTracker tracker;

    public ViewRequestClearer(ViewRequestTracker viewRequestTracker, r6.d_2 continuation) {
        super(2, continuation);
        this.tracker = viewRequestTracker;
    }

    @Override
    public final r6.d_2 create(Object obj, r6.d_2 continuation) {
        // Each run gets a fresh instance, so every launch keeps its own continuation.
        return new ViewRequestClearer(tracker, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ViewRequestClearer) this.create((E_2) coroutineScope, (r6.d_2) continuation)).invokeSuspend(y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object payload) {
        s6.a_2 suspended = s6.a_2.COROUTINE_SUSPENDED;
        j0_2.b(payload);

        ViewRequestTracker tracker = this.tracker;
        ViewTargetRequestDelegate delegate1 = tracker.delegate;

        if (delegate1 != null) {
            delegate1.unregister();
        }
        // The field is cleared even when it is already null, and the body has no suspension point,
        // so it finishes in one step.
        tracker.delegate = null;
        return y_2.a;
    }
}
