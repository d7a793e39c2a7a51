/*
 * At class load, registers the four default RxJava scheduler suppliers with RxJavaPlugins and
 * keeps the computation scheduler.
 */
package app.registry;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class RegistryInit {
    public static final Scheduler holderA;

    static {
        // Index 3 falls to HolderCallable's default branch and gives the single scheduler.
        RxJavaPlugins.initSingleScheduler(new HolderCallable(3));
        holderA = RxJavaPlugins.initComputationScheduler(new HolderCallable(0));
        RxJavaPlugins.initIoScheduler(new HolderCallable(1));
        // Touches the trampoline singleton; the result is discarded.
        TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new HolderCallable(2));
    }
}
