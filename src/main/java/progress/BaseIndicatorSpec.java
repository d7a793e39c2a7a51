/*
 * Reads a progress indicator's size, track thickness, animation type, direction, gap and colours
 * from XML attributes and the theme, filling defaults for any that are missing. All of this
 * happens in the constructor. validate is a separate gap-size check that the constructor does not
 * call.
 */
package progress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import color.ColorHelper;
import com.google.android.material.internal.G_2;
import resources.ResourceUtils;
import styleable.Styleables;

public abstract class BaseIndicatorSpec {
    public int indicatorTrackGapSize;
    public int indeterminateAnimationType;
    public int indicatorDirection;
    public int indicatorSize;
    public int trackThickness;
    public int trackColor;
    public int[] indicatorColors;
    
    public BaseIndicatorSpec(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        this.indicatorColors = new int[0];
        Resources resources = context.getResources();
        // Fallback indicator size, used when attribute index 9 is absent.
        int defaultSize = resources.getDimensionPixelSize(2131165945);
        int[] attrs = Styleables.indicatorAttrs;
        int[] extraAttrs = new int[0];
        G_2.a(context, attributeSet, defStyleAttr, defStyleRes);
        G_2.b(context, attributeSet, attrs, defStyleAttr, defStyleRes, extraAttrs);
        // These attributes stay open until the recycle at the end of the constructor.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
        this.indicatorSize = ResourceUtils.getDimensionPixelSize(context, attributes, 9, defaultSize);
        // Track thickness is capped at half the indicator size; with size 40 and thickness 30 the
        // result is 20.
        this.trackThickness = Math.min(ResourceUtils.getDimensionPixelSize(context, attributes, 8, 0), this.indicatorSize / 2);
        this.indeterminateAnimationType = attributes.getInt(5, 0);
        this.indicatorDirection = attributes.getInt(1, 0);
        this.indicatorTrackGapSize = attributes.getDimensionPixelSize(3, 0);
        // With no explicit value, a single colour is resolved from the theme, with -1 as its
        // fallback.
        if (!attributes.hasValue(2)) {
            this.indicatorColors = new int[]{ColorHelper.resolveColor(context, 2130968865, -1)};
        } else {
            int valueType = attributes.peekValue(2).type;
            // Type 1 is TypedValue.TYPE_REFERENCE, so a reference is read as an int array resource
            // and any other type as a single colour. An empty array throws, so after construction
            // indicatorColors holds at least one entry.
            if (valueType != 1) {
                this.indicatorColors = new int[]{attributes.getColor(2, -1)};
            } else {
                this.indicatorColors = resources.getIntArray(attributes.getResourceId(2, -1));
                if (this.indicatorColors.length == 0) {
                    throw new IllegalArgumentException("indicatorColors cannot be empty when indicatorColor is not used.");
                }
            }
        }
        if (attributes.hasValue(7)) {
            this.trackColor = attributes.getColor(7, -1);
        } else {
            // With no explicit track colour, the first indicator colour is composited with the
            // theme's disabled alpha scaled to 0–255. The 0.2 fallback gives alpha 51.
            int baseColor = this.indicatorColors[0];
            // android.R.attr.disabledAlpha
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{16842803});
            float alphaF = obtainStyledAttributes.getFloat(0, 0.2f);
            obtainStyledAttributes.recycle();
            this.trackColor = ColorHelper.compositeWithAlpha(baseColor, (int) (alphaF * 255.0f));
        }
        attributes.recycle();
    }

    public void validate() {
        if (this.indicatorTrackGapSize < 0) {
            throw new IllegalArgumentException("indicatorTrackGapSize must be >= 0.");
        }
    }
}
