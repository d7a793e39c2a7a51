package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import o6.B_2;

public abstract class RequestKeys {

    public static Bitmap.Config getBitmapConfig(ReportItem item) {
        return (Bitmap.Config) u0.n_2.f(item, bitmapConfigKey);
    }

    public static void setTarget(ImageRequestBuilder builder, ImageView imageView) {
        builder.listener = new K0.a_2(imageView);
    }

    /**
     * Sets premultipliedKey to false on the builder's extras. Immutable extras are first copied
     * into a mutable map and stored back, and any other target type is treated as impossible.
     */
    public static void disableReuse(ImageRequestBuilder builder) {
        u0.h_2 extras;

        Object temp = builder.target;
        if (temp instanceof u0.h_2) {
            extras = (u0.h_2) temp;
        } else if (temp instanceof u0.i_2) {
            u0.i_2 immutableExtras = (u0.i_2) temp;
            extras = new u0.h_2(immutableExtras);
            builder.target = extras;
        } else {
            throw new AssertionError();
        }
        extras.a.put(RequestKeys.premultipliedKey, Boolean.FALSE);
    }

    public static final W7.k allowHardwareKey;
    public static final W7.k fallbackKey;
    public static final W7.k disableReuseKey;
    public static final W7.k decoderKey;
    public static final W7.k allowRgb565Key;
    public static final W7.k premultipliedKey;
    public static final W7.k allowConversionKey;
    public static final W7.k placeholderKey;
    public static final W7.k bitmapConfigKey;

    static {
        disableReuseKey = new W7.k(B_2.a);
        decoderKey = new W7.k(L0.f_2.a);
        bitmapConfigKey = new W7.k(M0.q_2.b);

        placeholderKey = new W7.k(null);
        allowHardwareKey = new W7.k(Boolean.TRUE);
        fallbackKey = new W7.k(null);
        allowRgb565Key = new W7.k(Boolean.TRUE);
        premultipliedKey = new W7.k(Boolean.TRUE);
        allowConversionKey = new W7.k(Boolean.FALSE);
    }
}
