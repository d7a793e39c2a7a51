package app.geometry;

/** The outlined hash step of the app's hashCode methods: adds the text's hash, then multiplies. */
public final class HashStep {
    public static int addThenMultiply(int hash, int factor, String text) {
        return (hash + text.hashCode()) * factor;
    }
}
