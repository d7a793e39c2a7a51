package layout;

/** The hash of an enum the shrinker turned into an int: the int itself. */
public final class Dimensions {
    public static int hashOf(int value) {
        return value;
    }
}
