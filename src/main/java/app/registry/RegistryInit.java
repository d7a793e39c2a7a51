package app.registry;

import W5.h_2;

import g6.s_2;

import y3.X_2;

public abstract class RegistryInit {
    public static final h_2 holderA;

    static {
        // Only the result for index 0 is kept; the other results are discarded.
        X_2.a(new HolderCallable(3));
        holderA = X_2.a(new HolderCallable(0));
        X_2.a(new HolderCallable(1));
        int ignored = s_2.a;
        X_2.a(new HolderCallable(2));
    }
}
