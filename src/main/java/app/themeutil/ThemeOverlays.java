/*
 * Resolves the context a themed view should use. It reads an overlay theme from appCompatAttrs. If
 * the context is not already a wrapper using that overlay, it wraps the context and applies the
 * style from android:theme or the second attribute.
 */
package app.themeutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    public static final int[] themeAttrs = {
            android.R.attr.theme,
            2130969837
    };
    public static final int[] appCompatAttrs = {
            2130969416
    };

    // Wraps the context in the overlay theme unless it already uses that theme
    public static Context resolveThemedContext(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray arr = context.obtainStyledAttributes(set, appCompatAttrs, defStyleAttr, defStyleRes);
        int themeId = arr.getResourceId(0, 0);
        arr.recycle();
        // Despite its name, this is true when the context already is a ContextThemeWrapper with
        // this overlay, and in that case no new wrapper is made.
        boolean shouldApply = context instanceof ContextThemeWrapper && (((ContextThemeWrapper)context).getThemeResId() == themeId);
        // A missing overlay (id 0) returns the context unchanged.
        if (themeId != 0) {
            if (!shouldApply) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeId);
                arr = context.obtainStyledAttributes(set, ThemeOverlays.themeAttrs);
                int resourceId1 = arr.getResourceId(0, 0);
                int fallbackResId = arr.getResourceId(1, 0);
                arr.recycle();
                // android:theme takes priority; the second attribute is used only when
                // android:theme is unset.
                if (resourceId1 == 0) {
                    resourceId1 = fallbackResId;
                }
                if (resourceId1 != 0) {
                    // applyStyle with force true overrides values the overlay theme already set.
                    wrapper.getTheme().applyStyle(resourceId1, true);
                }
                context = wrapper;
            }
        }
        return context;
    }
}
