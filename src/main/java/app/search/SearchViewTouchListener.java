package app.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that consumes every touch on the view.
 */
public final class SearchViewTouchListener implements View.OnTouchListener {

    /**
     * Consumes every touch, so views underneath never receive it.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
