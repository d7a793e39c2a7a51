package app.resource;

import B6.Function3;
import n6.Unit;
import r6.Continuation;
import s6.CoroutineSingletons;
import t6.SuspendLambda;
import y3.j0_2;

public final class ErrorHandlerSuspend extends SuspendLambda implements Function3 {
    public ErrorHandlerSuspend(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    /**
     * Always returns false, whatever count and throwable are passed. The body runs on a new
     * instance bound to the given continuation.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ((Number) obj).intValue();
        Throwable th = (Throwable) obj2;
        Continuation continuation = (Continuation) obj3;
        new ErrorHandlerSuspend(3, continuation).invokeSuspend(Unit.INSTANCE);
        return Boolean.FALSE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j0_2.b(obj);
        return Boolean.FALSE;
    }
}
