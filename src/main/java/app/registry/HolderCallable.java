/*
 * Callable that picks one of the four held schedulers by index, so RxJavaPlugins can create
 * default schedulers lazily.
 */
package app.registry;

import java.util.concurrent.Callable;

public final class HolderCallable implements Callable {
    public final int index;

    public HolderCallable(int index) {
        this.index = index;
    }

    @Override  // java.util.concurrent.Callable
    public final Object call() {
        switch(this.index) {
            case 0:
                return ConstantHolderA.instance;
            case 1:
                return ConstantHolderC.instance;
            case 2:
                return ConstantHolderD.instance;
            // Any other index, including 3 and negatives, yields the SingleScheduler.
            default:
                return ConstantHolderE.instance;
        }
    }
}
