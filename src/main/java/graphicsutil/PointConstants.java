package graphicsutil;

import android.graphics.PointF;

/** A shared scratch point. */
public final class PointConstants {
    public static final PointF defaultPoint = new PointF();
}
