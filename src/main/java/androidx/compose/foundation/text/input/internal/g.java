package androidx.compose.foundation.text.input.internal;

/** The shrinker's outlined hash step (placed in this package by it): adds the text's hash, then multiplies. */
public final class g {
    public static int e(int hash, int factor, String text) {
        return (hash + text.hashCode()) * factor;
    }
}
