package app.registry;

import g6.e_2;

/**
 * Holds one instance, created when the class is first loaded. Index 0 returns it.
 */
public abstract class ConstantHolderA {
    public static final e_2 instance;

    static {
        instance = new e_2();
    }
}
