/*
 * Wraps a raw resource id as a value: two RawRes are equal exactly when their resId matches, and
 * hashCode follows the same id.
 */
package app.resource;

import ai.calvalia.execution.network.action.ComposeUtils;

public final class RawRes {
    public final int resId;

    public RawRes(int i) {
        this.resId = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RawRes) || this.resId != ((RawRes) obj).resId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.resId);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RawRes(resId=");
        // The prefix builder, resId and the closing ')' are handed to ComposeUtils.appendIntChar,
        // whose result is returned.
        return ComposeUtils.appendIntChar(sb, this.resId, ')');
    }
}
