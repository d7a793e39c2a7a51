/*
 * Immutable pixel-count value whose equality and hash depend only on px. toString renders 12 as
 * Pixels(px=12).
 */
package app.preview;

import ai.calvalia.execution.network.action.ComposeUtils;

public final class PixelsValue implements ExecuteContinuation {
    public final int px;

    public PixelsValue(int i) {
        this.px = i;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PixelsValue) && this.px == ((PixelsValue) obj).px;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.px);
    }

    @Override
    public final String toString() {
        return ComposeUtils.appendIntChar(new StringBuilder("Pixels(px="), this.px, ')');
    }
}
