/*
 * Holds one RxJava IoScheduler, built at class load; HolderCallable index 1 returns it.
 */
package app.registry;

import io.reactivex.internal.schedulers.IoScheduler;

public abstract class ConstantHolderC {
    public static final IoScheduler instance;

    static {
        instance = new IoScheduler();
    }
}
