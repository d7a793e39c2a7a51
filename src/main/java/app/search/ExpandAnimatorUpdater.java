/*
 * Updates the owner's rootView on each animation frame: the corner radius moves from the start
 * value to the end value by the animator's fraction, while the rectangle stays fixed at toBounds.
 * The radii and the rectangle are final fields set at construction, so they stay the same for the
 * whole run.
 */
package app.search;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import animation.Interpolation;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class ExpandAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final BoundsFilter owner;
    public final float startCornerRadius;
    public final float endCornerRadius;
    public final Rect toBounds;

    public ExpandAnimatorUpdater(
            final BoundsFilter owner, final float startCornerRadius, final float endCornerRadius,
            final Rect toBounds
    ) {
        this.owner = owner;
        this.startCornerRadius = startCornerRadius;
        this.endCornerRadius = endCornerRadius;
        this.toBounds = toBounds;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final var instance = this.owner;
        // getAnimatedFraction returns progress after the animator's interpolator has been applied,
        // so any easing set on the animator also shapes how the radius changes.
        final var fraction = valueAnimator.getAnimatedFraction();
        final var startCornerRadius = this.startCornerRadius;
        final var endCornerRadius = this.endCornerRadius;
        final var r = Interpolation.lerp(startCornerRadius, endCornerRadius, fraction);
        final ClippableRoundedCornerLayout content = instance.rootView;
        Rect r6 = this.toBounds;
        // All four edges come from the same toBounds on every frame, so only the radius argument
        // differs between calls.
        content.a(
                r6.left,
                r6.top,
                r6.right,
                r6.bottom,
                r
        );
    }
}
