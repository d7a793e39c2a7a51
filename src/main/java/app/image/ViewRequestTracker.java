/*
 * Per-view holder for the current request delegate and disposable, reacting to the view's window
 * attach and detach events. restart cancels the previous clearing job and launches a new one.
 */
package app.image;

import T7.A0_2;
import T7.G_2;
import T7.P_2;
import T7.d0_2;
import T7.t0;

import android.view.View;

public final class ViewRequestTracker implements View.OnAttachStateChangeListener {

    public final View view;

    public ViewRequestDisposable disposable;

    public ViewTargetRequestDelegate delegate;

    public boolean attached;
    public A0_2 job;

    public ViewRequestTracker(View view) {
        this.view = view;
    }

    public final synchronized void restart() {
        t0 job = this.job;
        if (job != null) {
            job.cancel(null);
        }

        d0_2 global = d0_2.a;
        a8.e_2 dispatcher = P_2.a;

        ViewRequestClearer clearer = new ViewRequestClearer(this, null);

        this.job = G_2.w(global, Y7.n_2.a.d, null, clearer, 2);
        // Setting disposable to null turns dispose on any outstanding ViewRequestDisposable for
        // this view into a no-op.
        this.disposable = null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        ViewTargetRequestDelegate delegate1 = this.delegate;
        if (delegate1 == null) {
            return;
        }
        // Detach leaves delegate set, so after a detach and a reattach this branch still runs with
        // the same delegate.
        this.attached = true;
        ((u0.v_2) delegate1.request).a(delegate1.context);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ViewTargetRequestDelegate delegate1 = this.delegate;
        if (delegate1 != null) {
            delegate1.unregister();
        }
    }
}
