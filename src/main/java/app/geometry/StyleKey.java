/*
 * A mutable text-style description whose hash mixes font name and style, size, weight, alignment,
 * spacing and flags, while scale, bold, maxLines and lineHeight are left out.
 */
package app.geometry;

import layout.Dimensions;

public final class StyleKey {
    public float scale;
    public String fontName;
    public boolean bold;
    public int weight;
    public String fontStyle;
    public int maxLines;
    public float fontSize;
    public float spacing;
    public int align;
    public float lineHeight;
    public int flags;

    @Override
    public final int hashCode() {
        // The int part is widened to float before fontSize is added and the sum is truncated, so
        // fractional sizes and large values lose precision; a null fontName throws.
        int hash = (int) (HashStep.addThenMultiply(this.fontName.hashCode() * 31, 31, this.fontStyle) + this.fontSize) * 31;
        int weightHash = Dimensions.hashOf(this.weight);
        int hashCode = (weightHash + hash) * 31 + this.align;
        // The raw bits are sign-extended to long, so a negative spacing has its bits inverted by
        // the shift-XOR: 1.0f gives 0x3F800000 but -1.0f gives 0x407FFFFF.
        long spacingBits = Float.floatToRawIntBits(this.spacing);
        return ((hashCode * 31) + ((int) (spacingBits ^ (spacingBits >>> 32)))) * 31 + this.flags;
    }
}
