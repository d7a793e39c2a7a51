/*
 * Sets the states at the start and end of a show or hide animation, in one of two modes picked by
 * the constructor. Mode 0 moves a BoundsFilter through applyProgress and resets its rootView when
 * the animation ends. Mode 1 changes the visibility of a plain View. In both modes, show decides
 * the direction.
 */
package app.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class FadeListener extends AnimatorListenerAdapter {

    public final int mode;
    public final boolean show;
    public final Object target;

    public FadeListener(final BoundsFilter owner, final boolean show) {
        super();
        this.mode = 0;
        this.target = owner;
        this.show = show;
    }

    public FadeListener(final View target, final boolean show) {
        super();
        this.mode = 1;
        this.show = show;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        final var a = this.mode;
        float f;
        BoundsFilter boundsFilter;
        ClippableRoundedCornerLayout content;
        switch (a) {
            case 0 -> {
                // A finished show leaves progress at 1 and a finished hide leaves it at 0, the
                // opposite of what onAnimationStart applied.
                f = this.show ? 1.0f : 0.0f;
                boundsFilter = (BoundsFilter) this.target;
                BoundsFilter.applyProgress(boundsFilter, f);
                content = boundsFilter.rootView;
                // After the final progress is applied, rootView's a is cleared to null and its b
                // to 0, and invalidate queues a redraw with those values.
                content.a = null;
                content.b = 0.0f;
                content.invalidate();
            }
            default -> {
                // Any mode other than 0 comes here. A finished hide makes the view INVISIBLE (4),
                // which keeps its layout space; a finished show changes nothing, because
                // onAnimationStart already made the view visible.
                if ((!this.show)) {
                    ((View) this.target).setVisibility(4);
                }
            }
        }
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        final var a = this.mode;
        float f;
        final var refresher = this.target;
        boolean z = this.show;
        switch (a) {
            case 0 -> {
                // A show starts from progress 0 and a hide starts from 1, so the animation runs
                // between the two ends.
                f = z ? 0.0f : 1.0f;
                BoundsFilter.applyProgress((BoundsFilter) refresher, f);
            }
            default -> {
                // Only a show makes the view VISIBLE (0) at the start, so it can be seen while it
                // animates in; a hide leaves it visible until the end.
                if (z) {
                    ((View) refresher).setVisibility(0);
                }
            }
        }
    }
}
