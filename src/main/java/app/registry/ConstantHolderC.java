package app.registry;

import g6.i_2;

/**
 * Holds one instance, created when the class is first loaded. Index 1 returns it.
 */
public abstract class ConstantHolderC {
    public static final i_2 instance;

    static {
        instance = new i_2();
    }
}
