/*
 * Continuation frame for AutoLoginChecker.check. On resume it stores the result, sets the sign bit
 * of state, and re-enters check with itself so check can tell a resumption from a fresh call.
 */
package app.coroutine2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import navigation.NavigationViewModel;

public final class SuspendResultContinuation extends ContinuationImpl {
    public NavigationViewModel owner;
    public Object result;
    public int state;
    public final AutoLoginChecker outer;

    public SuspendResultContinuation(AutoLoginChecker outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return this.outer.check(null, this);
    }
}
