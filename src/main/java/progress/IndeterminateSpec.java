/*
 * Extends the base indicator spec with canvas size, flip flag and padding, which CircularArcDrawer
 * reads. The constructor leaves all three at zero.
 */
package progress;

import android.content.Context;
import android.util.AttributeSet;

public final class IndeterminateSpec extends BaseIndicatorSpec {
    public int canvasSize;

    public int flipDirection;

    public int padding;

    public IndeterminateSpec(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
