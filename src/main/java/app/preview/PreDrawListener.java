package app.preview;

import coroutine.BoundsFilter;
import coroutine.FindNodesByTextState;

import android.view.ViewTreeObserver;

/**
 * Waits until the owning view reports a state during pre-draw, then unregisters itself and resumes
 * the waiting continuation with that state.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BoundsFilter continuation;
    public final ChooseImageView owner;
    public final ViewTreeObserver observer;
    public boolean resumed = false;

    public PreDrawListener(ChooseImageView chooseImageView, ViewTreeObserver viewTreeObserver, FindNodesByTextState findNodesByTextState) {
        this.owner = chooseImageView;
        this.observer = viewTreeObserver;
        this.continuation = findNodesByTextState;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        ChooseImageView chooseImageView = this.owner;
        LocalVarState state = chooseImageView.getState();
        // While getState returns null, the listener stays registered and runs again on the next
        // pre-draw.
        if (state != null) {
            ViewTreeObserver viewTreeObserver = this.observer;
            // The captured observer can go dead, so removal then uses the view's current observer.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            } else {
                chooseImageView.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // The resumed flag ensures the continuation is resumed at most once, even if another
            // pre-draw arrives.
            if (!this.resumed) {
                this.resumed = true;
                this.continuation.resumeWith(state);
            }
        }
        // Every path returns true, so drawing is never cancelled.
        return true;
    }
}
