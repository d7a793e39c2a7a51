/*
 * Builds one Material 3 Typography that supplies a TextStyle only in its tenth style slot and
 * passes null for the others.
 */
package app.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

/**
 * Holds the typography as a static constant, built once when the class loads and shared by every
 * caller.
 */
public abstract class AppTypography {

    /**
     * The single TextStyle sets 16sp text with normal weight, the default font family and 0.5sp
     * letter spacing. Its 24sp line height is 1.5 times the font size, or 8sp more than the text
     * size on each line.
     */
    public static final Typography defaultTypography =
            new Typography(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    new TextStyle(
                            0L,
                            TextUnitKt.getSp(16),
                            FontWeight.Companion.getNormal(),
                            null,
                            null,
                            FontFamily.Companion.getDefault(),
                            null,
                            TextUnitKt.getSp(0.5),
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            null,
                            0,
                            0,
                            TextUnitKt.getSp(24),
                            null,
                            null,
                            null,
                            0,
                            0,
                            null,
                            16645977,
                            null
                    ),
                    null,
                    null,
                    null,
                    null,
                    null,
                    32255,
                    null
            );
}
