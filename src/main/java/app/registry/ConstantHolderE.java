package app.registry;

import g6.r_2;

/**
 * Holds one instance, created at class load. It is the default for any index other than 0 to 2.
 */
public abstract class ConstantHolderE {
    public static final r_2 instance;

    static {
        instance = new r_2();
    }
}
