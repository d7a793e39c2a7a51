/*
 * Draws a circular progress indicator from an IndeterminateSpec. adjustCanvas must run first: it
 * centres and scales the canvas and stores stroke width, corner radius, track radius and drawn
 * fraction. drawTrack and drawSegment then turn start and end fractions of a turn into arcs
 * through drawArcSegment. When butt caps are in use, that method adds filled rounded ends with
 * drawRoundedCap.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import color.ColorHelper;
import interp.Interpolation;

public final class CircularArcDrawer extends ConfigStore {
    public float cornerRadius;

    public boolean useRoundCaps;

    public float drawnFraction;

    public float trackRadius;

    public float strokeWidth;

    public CircularArcDrawer(BaseIndicatorSpec baseIndicatorSpec) {
        super(baseIndicatorSpec);
    }

    @Override
    public final void adjustCanvas(Canvas canvas, Rect rect, float fraction, boolean showing, boolean hiding) {
        float width = (float) rect.width();
        float totalSize = (float) this.getTotalSize();
        float height = (float) rect.height();
        float totalSize2 = (float) this.getTotalSize();
        BaseIndicatorSpec baseIndicatorSpec = this.spec;
        // Half the canvas plus the padding is half the total size, so the translation lands on the
        // rect's centre. For example, canvas 40, padding 4 and a 96-pixel rect give scale 2 and
        // offset 48.
        float halfCanvas = ((float) ((IndeterminateSpec) baseIndicatorSpec).canvasSize) / 2.0f;
        float halfExtent = halfCanvas + ((float) ((IndeterminateSpec) baseIndicatorSpec).padding);
        float offsetX = (width / totalSize) * halfExtent;
        float offsetY = halfExtent * (height / totalSize2);
        canvas.translate(offsetX + ((float) rect.left), offsetY + ((float) rect.top));
        // Rotating by -90 degrees puts angle 0 at the top, so arcs start at twelve o'clock and run
        // clockwise unless flipDirection mirrors them.
        canvas.rotate(-90.0f);
        canvas.scale(width / totalSize, height / totalSize2);
        if (((IndeterminateSpec) baseIndicatorSpec).flipDirection != 0) {
            canvas.scale(1.0f, -1.0f);
        }
        canvas.clipRect(-halfExtent, -halfExtent, halfExtent, halfExtent);
        // Round stroke caps are used when the thickness reaches half the indicator size (halved as
        // an integer). Otherwise drawRoundedCap supplies the rounded ends.
        this.useRoundCaps = (float) (((IndeterminateSpec) baseIndicatorSpec).indicatorSize / 2) <= ((IndeterminateSpec) baseIndicatorSpec).trackThickness;
        this.strokeWidth = fraction * ((float) ((IndeterminateSpec) baseIndicatorSpec).indicatorSize);
        this.cornerRadius = fraction * ((float) Math.min((((IndeterminateSpec) baseIndicatorSpec).indicatorSize) / 2, ((IndeterminateSpec) baseIndicatorSpec).trackThickness));
        // Places the stroke's centre line so the whole stroke fits inside the canvas; canvas 40
        // and indicator size 4 give radius 18.
        float canvasSizeBasedOnPadding = (((float) ((IndeterminateSpec) baseIndicatorSpec).canvasSize) - ((float) ((IndeterminateSpec) baseIndicatorSpec).indicatorSize)) / 2.0f;
        this.trackRadius = canvasSizeBasedOnPadding;
        if (showing || hiding) {
            // While showing or hiding, the radius moves by half of the stroke that has not yet
            // grown: outward in this branch, inward in the next. Size 4 at fraction 0.5 gives 19
            // here and 17 there.
            if ((showing && ((IndeterminateSpec) baseIndicatorSpec).indeterminateAnimationType == 2) || (hiding && ((IndeterminateSpec) baseIndicatorSpec).indicatorDirection == 1)) {
                this.trackRadius = ((1.0f - fraction) * ((float) ((IndeterminateSpec) baseIndicatorSpec).indicatorSize)) / 2.0f + canvasSizeBasedOnPadding;
            } else if ((showing && ((IndeterminateSpec) baseIndicatorSpec).indeterminateAnimationType == 1) || (hiding && ((IndeterminateSpec) baseIndicatorSpec).indicatorDirection == 2)) {
                this.trackRadius -= ((1.0f - fraction) * ((float) ((IndeterminateSpec) baseIndicatorSpec).indicatorSize)) / 2.0f;
            }
        }
        if (hiding && ((IndeterminateSpec) baseIndicatorSpec).indicatorDirection == 3) {
            this.drawnFraction = fraction;
        } else {
            this.drawnFraction = 1.0f;
        }
    }

    @Override
    public final void drawMarker(Canvas canvas, Paint paint, int color, int alpha) {
    }

    @Override
    public final void drawSegment(Canvas canvas, Paint paint, ConfigHolder segment, int alpha) {
        int color = ColorHelper.compositeWithAlpha(segment.color, alpha);
        float startFraction = segment.startFraction;
        float endFraction = segment.endFraction;
        int gap = segment.gapSize;
        this.drawArcSegment(canvas, paint, startFraction, endFraction, color, gap, gap);
    }

    @Override
    public final void drawTrack(Canvas canvas, Paint paint, float startFraction, float endFraction, int color, int alpha, int gap) {
        int composited = ColorHelper.compositeWithAlpha(color, alpha);
        this.drawArcSegment(canvas, paint, startFraction, endFraction, composited, gap, gap);
    }

    @Override
    public final int getPreferredWidth() {
        return this.getTotalSize();
    }

    @Override
    public final int getPreferredHeight() {
        return this.getTotalSize();
    }

    /**
     * Side of the square: padding on both sides of the canvas, so canvas 40 with padding 4 gives
     * 48. It also serves as the preferred width and height.
     */
    public final int getTotalSize() {
        final BaseIndicatorSpec baseIndicatorSpec = this.spec;
        return ((IndeterminateSpec) baseIndicatorSpec).padding + ((IndeterminateSpec) baseIndicatorSpec).canvasSize + ((IndeterminateSpec) baseIndicatorSpec).padding;
    }

    public final void drawArcSegment(Canvas canvas, Paint paint, float startFraction, float endFraction, int color, int startGap, int endGap) {
        float arcLength;
        // Fractions are of a full turn, and an end below the start wraps past 1, so start 0.9 and
        // end 0.1 give length 0.2.
        if (endFraction >= startFraction) {
            arcLength = endFraction - startFraction;
        } else {
            arcLength = (endFraction + 1.0f) - startFraction;
        }
        float start = startFraction % 1.0f;
        // When the arc is only partly drawn and crosses 1, it is split at 1 into two calls with no
        // gap at the join. Start 0.9 with length 0.2 becomes 0.9–1.0 and then start 0 with length
        // 0.1.
        if (this.drawnFraction < 1.0f && start + arcLength > 1.0f) {
            drawArcSegment(canvas, paint, start, 1.0f, color, startGap, 0);
            drawArcSegment(canvas, paint, 1.0f, start + arcLength, color, 0, endGap);
            return;
        }
        // Angle, in degrees, that the corner radius spans along the track; radius 2 on a track of
        // 18 is about 6.4 degrees.
        float capDegrees = (float) Math.toDegrees(this.cornerRadius / this.trackRadius);
        // Arcs between length 0.99 and a full turn are lengthened gradually, by up to two cap
        // angles at length 1. The rounded ends then overlap and close the ring.
        if (start == 0.0f && arcLength >= 0.99f) {
            arcLength += capDegrees * 2.0f / 360.0f * (arcLength - 0.99f) / 0.01f;
        }
        float startPos = Interpolation.lerp(1.0f - this.drawnFraction, 1.0f, start);
        float endPos = Interpolation.lerp(0.0f, this.drawnFraction, arcLength);
        // Pixel gaps become degrees at the track radius. They push the start forward and trim the
        // sweep at both ends, and nothing is drawn when the gaps use up the whole arc.
        float startGapDegrees = (float) Math.toDegrees(((float) startGap) / this.trackRadius);
        float sweepDegrees = (endPos * 360.0f) - startGapDegrees - ((float) Math.toDegrees(((float) endGap) / this.trackRadius));
        float startDegrees = (360.0f * startPos) + startGapDegrees;
        if (!(sweepDegrees <= 0.0f)) {
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(this.strokeWidth);
            // Arcs shorter than two caps are drawn as one rounded rectangle, scaled by the
            // shortfall. A sweep of one cap angle gives scale 0.5, centred half a cap past the
            // start.
            if (sweepDegrees < 2.0f * capDegrees) {
                float capFraction = sweepDegrees / (2.0f * capDegrees);
                paint.setStyle(Paint.Style.FILL);
                this.drawRoundedCap(canvas, paint, startDegrees + (capFraction * capDegrees), this.cornerRadius * 2.0f, this.strokeWidth, capFraction);
                return;
            }
            RectF rectF = new RectF(-this.trackRadius, -this.trackRadius, this.trackRadius, this.trackRadius);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(this.useRoundCaps ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            float arcStart = startDegrees + capDegrees;
            // The stroked arc is shortened by one cap angle at each end, leaving room for the
            // round stroke caps or the filled caps drawn below.
            canvas.drawArc(rectF, arcStart, sweepDegrees - (capDegrees * 2.0f), false, paint);
            if (!this.useRoundCaps && this.cornerRadius > 0.0f) {
                paint.setStyle(Paint.Style.FILL);
                this.drawRoundedCap(canvas, paint, arcStart, this.cornerRadius * 2.0f, this.strokeWidth, 1.0f);
                this.drawRoundedCap(canvas, paint, (startDegrees + sweepDegrees) - capDegrees, this.cornerRadius * 2.0f, this.strokeWidth, 1.0f);
            }
        }
    }

    /**
     * Moves to the point on the track circle at the given angle, turns the rectangle to lie along
     * the radius and scales it. save and restore keep these transforms from affecting later
     * drawing.
     */
    public final void drawRoundedCap(Canvas canvas, Paint paint, float angle, float capHeight, float capWidth, float scale) {
        float width = (float) ((int) Math.min(capWidth, this.strokeWidth));
        float radius = (this.cornerRadius * width) / this.strokeWidth;
        float cornerSize = Math.min(capHeight / 2.0f, radius);
        RectF rectF = new RectF(-width / 2.0f, -capHeight / 2.0f, width / 2.0f, capHeight / 2.0f);
        canvas.save();
        canvas.translate((float) (((double) this.trackRadius) * Math.cos(Math.toRadians((double) angle))), (float) (((double) this.trackRadius) * Math.sin(Math.toRadians((double) angle))));
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);
        canvas.restore();
    }
}
