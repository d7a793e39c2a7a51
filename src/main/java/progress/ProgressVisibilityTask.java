/*
 * Runnable that shows or hides a progress indicator, depending on the action fixed at
 * construction.
 */
package progress;

import android.os.SystemClock;

import com.google.android.material.progressindicator.BaseProgressIndicator;

public final class ProgressVisibilityTask implements Runnable {
    public final int action;

    public final BaseProgressIndicator indicator;

    public ProgressVisibilityTask(BaseProgressIndicator indicator, int action) {
        this.action = action;
        this.indicator = indicator;
    }

    @Override
    public final void run() {
        final BaseProgressIndicator indicator = this.indicator;
        // action 0 shows the indicator, any other value hides it
        switch(action) {
            default:
                int idf = BaseProgressIndicator.l;
                ((FindNodesByTextState)indicator.getCurrentDrawable()).hide(false, false, true);
                // After the current drawable is asked to hide, the view becomes INVISIBLE (4) only
                // when neither the progress drawable nor the indeterminate drawable is still
                // visible.
                if (!(indicator.getProgressDrawable() != null && indicator.getProgressDrawable().isVisible() || 
                indicator.getIndeterminateDrawable() != null && indicator.getIndeterminateDrawable().isVisible())) {
                    indicator.setVisibility(4);
                }
                indicator.getClass();
                return;

            // Showing ignores the drawables' state and makes the view visible at once.
            case 0:
                int id = BaseProgressIndicator.l;
                if (indicator.d > 0) {
                    SystemClock.uptimeMillis();
                }
                // 0 is View.VISIBLE.
                indicator.setVisibility(0);
        }
    }
}
