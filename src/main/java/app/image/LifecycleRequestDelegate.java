/*
 * Binds a request job to an Android Lifecycle. start registers this observer and complete removes
 * it, and a destroy event between those two calls cancels the job.
 */
package app.image;

import T7.k0_2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import n6.y_2;

public final class LifecycleRequestDelegate implements RequestDelegate, DefaultLifecycleObserver {

    public final Lifecycle lifecycle;

    public final k0_2 job;

    public LifecycleRequestDelegate(Lifecycle lifecycle,  k0_2 job) {
        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public void start() {
        lifecycle.addObserver(this);
    }

    @Override
    public void complete() {
        lifecycle.removeObserver(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Fires only while this delegate is registered, that is, between start and complete.
        job.cancel(null);
    }

    @Override
    public Object awaitLifecycle( u0.t_2 continuation) {
        // A suspended result is passed up so the caller suspends, and any other result is replaced
        // by y_2.a.
        Object object = M0.h_2.a(lifecycle, continuation);
        if (object == s6.a_2.COROUTINE_SUSPENDED) {
            return object;
        }
        return y_2.a;
    }
}
