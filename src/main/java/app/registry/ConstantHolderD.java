package app.registry;

import g6.j_2;

/**
 * Holds one instance, created when the class is first loaded. Index 2 returns it.
 */
public abstract class ConstantHolderD {
    public static final j_2 instance;

    static {
        instance = new j_2();
    }
}
