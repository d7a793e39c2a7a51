/*
 * Disposes a view's request only while this handle is still the tracker's current disposable;
 * older handles do nothing.
 */
package app.image;

import T7.J_2;

import android.view.View;

public final class ViewRequestDisposable implements Disposable {

    public volatile Object job;
    public Object view;

    @Override
    public void dispose() {
        View view1 = (View) this.view;
        boolean disposed;

        ViewRequestTracker tracker = x3.n_2.a(view1);
        synchronized (tracker) {
            // The check runs under the tracker's lock, which restart also holds, so this check
            // cannot interleave with restart resetting disposable to null.
            disposed = (this != tracker.disposable);
        }

        if (disposed) {
            return;
        }

        View view2 = (View) this.view;
        ViewRequestTracker currentTracker = x3.n_2.a(view2);
        currentTracker.restart();
    }

    @Override
    public J_2 getJob() {
        return (J_2)job;
    }
}
