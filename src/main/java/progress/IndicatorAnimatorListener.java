/*
 * When the completion animator ends, stops the looping animation and then, if a callback is
 * registered, notifies it with the indicator drawable.
 */
package progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class IndicatorAnimatorListener extends AnimatorListenerAdapter {
    public final IndeterminateAnimator drawable;

    public IndicatorAnimatorListener(IndeterminateAnimator drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        final IndeterminateAnimator drawable = this.drawable;
        // Cancelling first means the loop has already stopped by the time the callback runs.
        drawable.cancelAnimators();
        Animatable2Compat.AnimationCallback endCallback = drawable.endCallback;
        if (endCallback != null) {
            endCallback.onAnimationEnd(drawable.indicatorDrawable);
        }
    }
}
