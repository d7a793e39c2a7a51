/*
 * Animation-end callback that switches the indicator to determinate mode when the animation
 * finishes, then makes a follow-up call on the indicator using one of its own fields.
 */
package progress;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.material.progressindicator.BaseProgressIndicator;

public final class IndeterminateEndCallback extends Animatable2Compat.AnimationCallback {
    public final BaseProgressIndicator indicator;

    public IndeterminateEndCallback(BaseProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        final BaseProgressIndicator indicator = this.indicator;
        // Leaving indeterminate mode happens before the follow-up call on the indicator.
        indicator.setIndeterminate(false);

        indicator.b(indicator.b);
    }
}
