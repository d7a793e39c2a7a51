/*
 * Holds one RxJava ComputationScheduler, built at class load; HolderCallable index 0 returns it.
 */
package app.registry;

import io.reactivex.internal.schedulers.ComputationScheduler;

public abstract class ConstantHolderA {
    public static final ComputationScheduler instance;

    static {
        instance = new ComputationScheduler();
    }
}
