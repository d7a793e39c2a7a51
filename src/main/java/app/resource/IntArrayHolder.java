/*
 * Maps LottieCancellationBehavior ordinals to ints: ordinal 1 maps to 1 and every other ordinal to
 * 0.
 */
package app.resource;

import com.airbnb.lottie.compose.LottieCancellationBehavior;

public abstract class IntArrayHolder {
    public static final int[] ARRAY;

    static {
        // lookup table indexed by ordinal
        int[] table = new int[LottieCancellationBehavior.values().length];
        table[1] = 1;
        ARRAY = table;
    }
}
