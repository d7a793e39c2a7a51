/*
 * Builds two shared constants at class load. pools wraps a J0.h_2 of two J0.a_2 objects made with
 * 4096, and falseValue wraps Boolean.FALSE.
 */
package app.image;

public abstract class PoolDefaults {
    public static final W7.k pools;
    public static final W7.k falseValue;

    static {
        x3.s_2.a(4096);
        J0.a_2 first = new J0.a_2(4096);
        x3.s_2.a(4096);
        J0.a_2 second = new J0.a_2(4096);
        pools = new W7.k(new J0.h_2(
            first,
            second
        ));
        falseValue = new W7.k(Boolean.FALSE);
    }
}
