/*
 * Drives an indeterminate progress animation. startAnimators lazily creates a looping 5.4-second
 * linear animator over animationFraction and a 333 ms eased completion animator, resets the first
 * segment's colour, and starts the loop. requestCompletion plays the completion animator; when it
 * ends, it cancels the loop and notifies the registered end callback.
 */
package progress;

import android.animation.ObjectAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import animation.IndexedAnimatorListener;
import property.IndexedFloatProperty;

public final class IndeterminateAnimator extends ReportItem {
    
    public static final IndexedFloatProperty ANIMATION_FRACTION_PROPERTY = new IndexedFloatProperty(4, Float.class, "animationFraction");
    
    /**
     * Four starts, 1350 ms apart; 4 × 1350 = 5400, the loop duration, so one cycle spans all four.
     * The other two tables lag these by 667 and 1000.
     */
    public static final int[] FIRST_SEGMENT_STARTS = {0, 1350, 2700, 4050};
    
    public static final IndexedFloatProperty COMPLETE_END_FRACTION_PROPERTY = new IndexedFloatProperty(5, Float.class, "completeEndFraction");
    
    public static final int[] SECOND_SEGMENT_STARTS = {667, 2017, 3367, 4717};
    
    public static final int[] THIRD_SEGMENT_STARTS = {1000, 2350, 3700, 5050};

    public final FastOutSlowInInterpolator interpolator;

    public final IndeterminateSpec drawable;

    public float completeFraction;

    public float animationFraction;

    public Animatable2Compat.AnimationCallback endCallback = null;

    public int segmentIndex = 0;

    public ObjectAnimator completeEndAnimator;

    public ObjectAnimator animator;

    public IndeterminateAnimator(IndeterminateSpec indeterminateSpec) {
        super(1);
        this.drawable = indeterminateSpec;
        this.interpolator = new FastOutSlowInInterpolator();
    }

    @Override
    public final void cancelAnimators() {
        ObjectAnimator objectAnimator = this.animator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    /**
     * Reading indicatorColors[0] relies on BaseIndicatorSpec leaving at least one colour.
     */
    @Override
    public final void resetState() {
        this.segmentIndex = 0;
        ((ConfigHolder) segments.get(0)).color = (this.drawable).indicatorColors[0];
        this.completeFraction = 0.0f;
    }

    /**
     * Only one callback is held, so a new registration replaces the previous one.
     */
    @Override
    public final void registerEndCallback(IndeterminateEndCallback callback) {
        this.endCallback = callback;
    }

    @Override
    public final void requestCompletion() {
        ObjectAnimator objectAnimator = this.completeEndAnimator;
        // Does nothing before startAnimators has built the completion animator, or while that
        // animator runs. If the drawable is hidden, it only cancels the loop.
        if (objectAnimator != null && !objectAnimator.isRunning()) {
            if (this.indicatorDrawable.isVisible()) {
                this.completeEndAnimator.start();
            } else {
                this.cancelAnimators();
            }
        }
    }

    @Override
    public final void startAnimators() {
        if (this.animator == null) {
            this.animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION_PROPERTY, 0.0f, 1.0f);
            (this.animator).setDuration(5400);
            // A null interpolator gives ValueAnimator linear timing, and repeat count -1 is
            // ValueAnimator.INFINITE, so the fraction sweeps from 0 to 1 over and over until
            // cancelled.
            this.animator.setInterpolator(null);
            this.animator.setRepeatCount(-1);
            this.animator.addListener(new IndexedAnimatorListener(this, 5));
        }
        if (this.completeEndAnimator == null) {
            this.completeEndAnimator = ObjectAnimator.ofFloat(this, COMPLETE_END_FRACTION_PROPERTY, 0.0f, 1.0f);
            (this.completeEndAnimator).setDuration(333);
            this.completeEndAnimator.setInterpolator(this.interpolator);
            this.completeEndAnimator.addListener(new IndicatorAnimatorListener(this));
        }
        // Repeats the resetState reset on every start, before the loop begins.
        this.segmentIndex = 0;
        ((ConfigHolder) segments.get(0)).color = (this.drawable).indicatorColors[0];
        this.completeFraction = 0.0f;
        this.animator.start();
    }

    @Override
    public final void unregisterEndCallback() {
        this.endCallback = null;
    }
}
