/*
 * Holds one RxJava SingleScheduler, built at class load; HolderCallable returns it for any index
 * other than 0–2.
 */
package app.registry;

import io.reactivex.internal.schedulers.SingleScheduler;

public abstract class ConstantHolderE {
    public static final SingleScheduler instance;

    static {
        instance = new SingleScheduler();
    }
}
