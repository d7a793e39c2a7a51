/*
 * Resolves one fixed drawable resource for an image request and throws when that resource cannot
 * be loaded.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import ai.calvalia.execution.network.action.ComposeUtils;

public final class DrawableFromResource implements B6.k {

    public final int resId;

    public DrawableFromResource() {
        resId = 2131230911;
    }

    @Override
    public final Object invoke(Object obj) {

        // The argument must be an ImageRequest, and any other type fails the cast with
        // ClassCastException.
        Context cxt = ((ImageRequest) obj).context;
        Drawable drawable = AppCompatResources.getDrawable(cxt, resId);
        // A null drawable means the id did not resolve, so the call throws IllegalStateException
        // instead of returning a value.
        if (drawable != null) {
            return u0.n_2.c(drawable);
        }

        throw new IllegalStateException(ComposeUtils.concatInt(resId, "Invalid resource ID: ").toString());
    }
}
