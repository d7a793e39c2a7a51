/*
 * Six opaque colors, each built once from a 32-bit ARGB literal and kept as a Compose packed color
 * long.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorTokens {

    /**
     * 0xFFD0BCFF reads as alpha FF, red D0, green BC and blue FF.
     */
    public static final long colorPrimary = ColorKt.Color(0xFFD0BCFFL);

    public static final long colorSecondary = ColorKt.Color(0xFFCCC2DCL);

    public static final long colorTertiary = ColorKt.Color(0xFFEFB8C8L);

    public static final long colorSurface = ColorKt.Color(0xFF6650A4L);
    public static final long colorOutline = ColorKt.Color(0xFF625B71L);
    public static final long colorError = ColorKt.Color(0xFF7D5260L);
}
