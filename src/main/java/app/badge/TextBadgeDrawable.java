/*
 * Draws one line of text centered in a shaped background. The drawable is scaled around a pivot
 * and shifted sideways so it stays inside the frame rectangle held in bounds. draw and
 * createShapeAppearanceModel both call computeOffsetX, so the canvas translation and the shape
 * model use the same shift. Intrinsic size comes from text measurement, padding and the minimum
 * sizes.
 */
package app.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import b4.c_2;

import com.google.android.material.internal.C_2;
import com.google.android.material.internal.D_2;

import d4.g;

import location.collect.j_2;
import location.collect.k;
import location.collect.n_2;

public final class TextBadgeDrawable extends j_2 implements C_2 {
    public final Context context;
    public final Paint.FontMetrics fontMetrics;
    public final D_2 textState;
    public final c_2 stateListener;
    public final Rect bounds;
    public int minWidth;
    public int minHeight;
    public int horizontalPadding;
    public int cornerRadius;
    public int edgeOffset;
    public int offsetPadding;
    public boolean shapeAdjusted;
    public CharSequence text;
    public float scaleX;
    public float scaleY;
    public float pivotY;
    public float alpha;

    public TextBadgeDrawable(Context context, int defStyleRes) {
        super(context, null, 0, defStyleRes);
        this.fontMetrics = new Paint.FontMetrics();
        this.textState = new D_2(this);
        this.stateListener = new c_2(this, 1);
        this.bounds = new Rect();
        this.scaleX = 1f;
        this.scaleY = 1f;
        this.pivotY = 0.5f;
        this.alpha = 1f;
        this.context = context;
        // The paint is center-aligned, so draw passes the bounds' horizontal center as the text x
        // position.
        TextPaint paint = this.textState.a;
        paint.density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        float offsetX = this.computeOffsetX();
        // Raises the content by sqrt(2)·r − r; with cornerRadius 10 that is about 4.14 px upward.
        float offsetY = (float)(-(Math.sqrt(2.0) * ((double)this.cornerRadius) - ((double)this.cornerRadius)));
        float sx = this.scaleX;
        float sy = this.scaleY;
        float pivotXPx = this.getBounds().left + this.getBounds().width() * 0.5f;
        float pivotYPx = this.getBounds().top + this.getBounds().height() * this.pivotY;
        // Scaling comes before translating, so both offsets are applied in scaled units. The pivot
        // is the horizontal center and pivotY of the height, 0.5 by default.
        canvas.scale(sx, sy, pivotXPx, pivotYPx);
        canvas.translate(offsetX, offsetY);
        super.draw(canvas);
        if(this.text != null) {
            Rect drawBounds = this.getBounds();
            float centerY = (float)drawBounds.centerY();
            D_2 helper = this.textState;
            TextPaint paint = helper.a;
            Paint.FontMetrics metrics = this.fontMetrics;
            paint.getFontMetrics(metrics);
            // Ascent is negative and descent positive, so subtracting their average centers the
            // glyphs; ascent −30 and descent 8 put the baseline at centerY + 11.
            int baseline = ((int)(centerY - (metrics.descent + metrics.ascent) / 2f));
            g appearance = helper.g;
            // Appearance and alpha are reapplied only when an appearance is set; otherwise the
            // paint keeps its last state.
            if(appearance != null) {
                paint.drawableState = this.getState();
                g currentAppearance = helper.g;
                Context ctx = this.context;
                currentAppearance.d(ctx, paint, helper.b);
                paint.setAlpha(((int)(this.alpha * 255f)));
            }
            CharSequence label = this.text;
            canvas.drawText(label, 0, label.length(), drawBounds.centerX(), baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        return (int)Math.max(this.textState.a.getTextSize(), ((float)this.minHeight));
    }

    @Override
    public final int getIntrinsicWidth() {
        // Padding counts on both sides: horizontalPadding 8 and text width 20 give 36, raised to
        // minWidth if larger. Null text measures as zero.
        float padding = (float)(this.horizontalPadding * 2);
        float textWidth = 0f;
        CharSequence label = this.text;
        if(label != null) {
            textWidth = this.textState.a(label.toString());
        }
        return (int)Math.max(padding + textWidth, ((float)this.minWidth));
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        if(this.shapeAdjusted) {
            n_2 builder = a.a.g();
            builder.k = this.createShapeAppearanceModel();
            this.setShapeAppearanceModel(builder.a());
        }
    }

    // Horizontal shift that keeps the drawable inside the frame rect
    public final float computeOffsetX() {
        Rect rect = this.bounds;
        int right = rect.right;
        Rect current = this.getBounds();
        int offset = 0;
        // Right overflow wins: frame right 100, drawable right 110 and both offsets 0 give −10.
        // The left side is checked only when the right fits, and a value of zero or less there
        // means no shift.
        if(right - current.right - this.edgeOffset - this.offsetPadding < 0) {
            offset = rect.right - this.getBounds().right - this.edgeOffset - this.offsetPadding;
        }
        else {
            if(rect.left - this.getBounds().left - this.edgeOffset + this.offsetPadding <= 0) {
                return 0f;
            }
            offset = rect.left - this.getBounds().left - this.edgeOffset + this.offsetPadding;
        }

        return ((float)offset);
    }

    public final k createShapeAppearanceModel() {
        // Negated draw offset, clamped to half of (width − sqrt(2)·r); width 40 and radius 10 give
        // a limit of about 12.93.
        float shift = -this.computeOffsetX();
        float maxShift = (float)((((double)this.getBounds().width())) - Math.sqrt(2.0) * ((double)this.cornerRadius)) * 0.5f;
        return new k(new h4.g(this.cornerRadius), Math.min(Math.max(shift, -maxShift), maxShift));
    }
}
