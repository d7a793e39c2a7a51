/*
 * Table from PrimitiveKind ordinal to a fixed case number, built once at class load.
 */
package app.reflect.internal;

import app.builtins.PrimitiveKind;

public abstract class PrimitiveKindMapping {
    public static final int[] $SwitchMap$app$builtins$PrimitiveKind;

    // Maps each PrimitiveKind ordinal to its switch case number.
    static {
        // The array is sized to all kinds, so any kind not set below reads as 0.
        int[] is = new int[PrimitiveKind.values().length];
        try {
            // Each store has its own catch, so a constant missing at run time leaves only its own
            // slot at 0. For example, if CHAR were absent, BOOLEAN would still map to 1 and BYTE
            // to 3.
            is[PrimitiveKind.BOOLEAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.CHAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.SHORT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.INT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.FLOAT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.LONG.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[PrimitiveKind.DOUBLE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$builtins$PrimitiveKind = is;
    }
}
