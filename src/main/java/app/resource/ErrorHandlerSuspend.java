/*
 * Three-argument suspend lambda that returns Boolean.FALSE whenever it completes.
 */
package app.resource;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class ErrorHandlerSuspend extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public ErrorHandlerSuspend(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    /**
     * Casts the first argument to Number, so anything else throws ClassCastException, and its int
     * value is not kept.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ((Number) obj).intValue();
        Throwable th = (Throwable) obj2;
        Continuation continuation = (Continuation) obj3;
        // The fresh instance runs with Unit, which is not a failure, so throwOnFailure passes and
        // its FALSE result is dropped.
        new ErrorHandlerSuspend(3, continuation).invokeSuspend(Unit.INSTANCE);
        return Boolean.FALSE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return Boolean.FALSE;
    }
}
