/*
 * Animation-end callback that, after its superclass handling, applies the indicator's stored
 * visibility value, but only while the indicator's f field is false.
 */
package progress;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.material.progressindicator.BaseProgressIndicator;

public final class VisibilityEndCallback extends Animatable2Compat.AnimationCallback {
    public final BaseProgressIndicator indicator;

    public VisibilityEndCallback(BaseProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        final BaseProgressIndicator indicator = this.indicator;
        // When f is true, nothing happens and the visibility stays as it is.
        if (!indicator.f)
            indicator.setVisibility(indicator.g);
    }
}
