/*
 * Holds one RxJava NewThreadScheduler, built at class load; HolderCallable index 2 returns it.
 */
package app.registry;

import io.reactivex.internal.schedulers.NewThreadScheduler;

public abstract class ConstantHolderD {
    public static final NewThreadScheduler instance;

    static {
        instance = new NewThreadScheduler();
    }
}
