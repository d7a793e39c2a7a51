/*
 * Declares the Extras keys that image requests use, plus small helpers that read or set those keys
 * on Coil Options and request builders.
 */
package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import coil3.Extras;
import coil3.ExtrasKt;
import coil3.request.ImageRequests_androidKt;
import coil3.request.Options;
import coil3.target.ImageViewTarget;
import coil3.transition.Transition;
import kotlin.collections.CollectionsKt;

public abstract class RequestKeys {

    public static Bitmap.Config getBitmapConfig(Options item) {
        // Returns the value stored under bitmapConfigKey, or the key's default when the request
        // never set one.
        return (Bitmap.Config) ExtrasKt.getExtra(item, bitmapConfigKey);
    }

    public static void target(ImageRequestBuilder builder, ImageView imageView) {
        // Wraps the view in Coil's ImageViewTarget on the inner builder, replacing any target set
        // earlier.
        builder.builder.target(new ImageViewTarget(imageView));
    }

    /**
     * Sets premultipliedKey to false on the builder's extras (Coil copies immutable extras into a
     * mutable builder first).
     */
    public static void disableReuse(ImageRequestBuilder builder) {
        builder.builder.getExtras().set(RequestKeys.premultipliedKey, Boolean.FALSE);
    }

    public static final Extras.Key allowHardwareKey;
    public static final Extras.Key fallbackKey;
    public static final Extras.Key disableReuseKey;
    public static final Extras.Key decoderKey;
    public static final Extras.Key allowRgb565Key;
    public static final Extras.Key premultipliedKey;
    public static final Extras.Key allowConversionKey;
    public static final Extras.Key placeholderKey;
    public static final Extras.Key bitmapConfigKey;

    static {
        // Each key built here takes its default from the constructor argument, and getExtra
        // returns that default when a request never set the key.
        disableReuseKey = new Extras.Key(CollectionsKt.emptyList());
        decoderKey = new Extras.Key(Transition.Factory.NONE);
        // This key and premultipliedKey come from Coil instead of being created here, so values
        // stored under them are the ones Coil itself reads.
        bitmapConfigKey = ImageRequests_androidKt.getBitmapConfig(Extras.Key.Companion);

        placeholderKey = new Extras.Key(null);
        allowHardwareKey = new Extras.Key(Boolean.TRUE);
        fallbackKey = new Extras.Key(null);
        allowRgb565Key = new Extras.Key(Boolean.TRUE);
        premultipliedKey = ImageRequests_androidKt.getPremultipliedAlpha(Extras.Key.Companion);
        allowConversionKey = new Extras.Key(Boolean.FALSE);
    }
}
