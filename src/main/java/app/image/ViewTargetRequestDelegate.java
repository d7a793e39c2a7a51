/*
 * Request delegate for a view target. It ties the request job to an optional Lifecycle and to the
 * view's ViewRequestTracker. start and clear install this delegate as the tracker's delegate,
 * unregister detaches it, and a lifecycle destroy restarts the tracker.
 */
package app.image;

import T7.k0_2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CancellationException;

import n6.y_2;

public final class ViewTargetRequestDelegate implements RequestDelegate, DefaultLifecycleObserver {

    public final u0.m_2 request;

    public final ImageRequest context;

    public final K0.a_2 target;

    /**
     * May be null, and every use checks it; without a lifecycle, no waiting on it or observing of
     * it happens.
     */
    public final Lifecycle lifecycle;

    public final k0_2 job;

    public ViewTargetRequestDelegate( u0.m_2 request1,  ImageRequest context1,  K0.a_2 target1,  Lifecycle lifecycle, k0_2 job) {
        this.request = request1;
        this.context = context1;
        this.target = target1;
        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public Object awaitLifecycle(u0.t_2 continuation) {
        y_2 y = y_2.a;
        Lifecycle lifecycle = this.lifecycle;
        // Without a lifecycle the method returns y at once and never suspends.
        if (lifecycle != null) {

            Object awaited = M0.h_2.a(lifecycle,  continuation);
            if (awaited == s6.a_2.COROUTINE_SUSPENDED) {
                return awaited;
            }
        }

        return y;
    }

    @Override
    public void clear() {
        K0.a_2 target = this.target;
        // When target.b is attached to a window, nothing is done and the request goes on.
        if (target.b.isAttachedToWindow()) {
            return;
        }

        ViewRequestTracker tracker = x3.n_2.a(target.b);

        ViewTargetRequestDelegate oldDelegate = tracker.delegate;
        if (oldDelegate != null) {
            oldDelegate.unregister();
        }

        tracker.delegate = this;
        // The exception is thrown only after this delegate has taken over the tracker slot. The
        // request is cancelled while the view is off-window, and the tracker's attach callback can
        // still reach this delegate.
        throw new CancellationException("'ViewTarget.view' must be attached to a window.");
    }

    @Override
    public void start() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        K0.a_2 target1 = this.target;
        if (target1 instanceof LifecycleObserver) {
            LifecycleObserver observer = (LifecycleObserver) target1;
            if (lifecycle != null) {
                lifecycle.removeObserver(observer);
                // Removing the target before adding it leaves it registered once, after this
                // delegate.
                lifecycle.addObserver(observer);
            }
        }
        ViewRequestTracker tracker = x3.n_2.a(target1.b);
        ViewTargetRequestDelegate oldDelegate = tracker.delegate;
        if (oldDelegate != null) {
            // Unregistering the previous delegate cancels its job, so a request superseded on the
            // same view stops.
            oldDelegate.unregister();
        }

        tracker.delegate = this;
    }

    /**
     * Leaves the tracker's delegate field untouched; callers that replace or clear that slot set
     * it themselves.
     */
    public void unregister() {
        k0_2 job = this.job;
        job.cancel(null);

        K0.a_2 target = this.target;
        if (target instanceof LifecycleObserver) {
            Lifecycle lifecycle = this.lifecycle;
            if (lifecycle != null) {
                lifecycle.removeObserver((LifecycleObserver) target);
            }
        }

        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        ViewRequestTracker tracker = x3.n_2.a(target.b);
        // restart launches a clearer that unregisters whichever delegate the tracker then holds,
        // which need not be this one.
        tracker.restart();
    }
}
