/*
 * Table from PropertyKind ordinal to case numbers 1 to 6, built once at class load from fixed
 * slots.
 */
package app.reflect.internal;

import app.metadata.PropertyKind;

import java.util.LinkedHashMap;

public abstract class PropertyKindMapping {
    public static final int[] $SwitchMap$app$metadata$PropertyKind;

    // Ordinals are fixed numbers here; each read of the lookup table only forces PropertyKind to initialise.
    static {
        // Needs at least six kinds: a shorter array makes the stores throw
        // ArrayIndexOutOfBoundsException, which the NoSuchFieldError catches do not cover.
        int[] is = new int[PropertyKind.values().length];
        try {
            LinkedHashMap lookup = PropertyKind.lookup;
            // Slot 2 gets 1, 4 gets 2, 5 gets 3, 3 gets 4, 0 gets 5 and 1 gets 6; for example, the
            // kind with ordinal 0 maps to case 5.
            is[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LinkedHashMap lookup = PropertyKind.lookup;
            is[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LinkedHashMap lookup = PropertyKind.lookup;
            is[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LinkedHashMap lookup = PropertyKind.lookup;
            is[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LinkedHashMap lookup = PropertyKind.lookup;
            is[0] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            LinkedHashMap lookup = PropertyKind.lookup;
            is[1] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$metadata$PropertyKind = is;
    }
}
