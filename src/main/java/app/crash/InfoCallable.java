/*
 * Wraps a CatcherManager and a type code as a Callable that returns the result of
 * CatcherManager.process for that manager.
 */
package app.crash;

import java.util.concurrent.Callable;

public final class InfoCallable implements Callable {

    public final int type;

    public final CatcherManager catcher;

    public InfoCallable(final CatcherManager catcher, final int type) {

        this.type = type;

        this.catcher = catcher;

    }

    @Override
    public final Object call() {

        Object tmpResult;
        // Every type value, including unknown ones, reaches the same process call, so type does
        // not change the result.
        switch (this.type) {
            case 0: {
                tmpResult = CatcherManager.process(this.catcher);

                break;
            }
            case 1: {
                tmpResult = CatcherManager.process(this.catcher);

                break;
            }
            default: {
                tmpResult = CatcherManager.process(this.catcher);

                break;
            }
        }

        return tmpResult;
    }
}
