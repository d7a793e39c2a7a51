/*
 * Coroutine body that marks the NavigationViewModel's resultData as true. invoke builds a fresh
 * instance bound to the same fragment and runs its body once with Unit. The body never suspends,
 * so invoke always finishes synchronously and returns Unit.
 */
package app.skill;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import navigation.NavigationViewModel;

public final class EnableStateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ModelFactoryItem fragment;

    public EnableStateContinuation(ModelFactoryItem fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new EnableStateContinuation(this.fragment, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // A new instance is created so this lambda's state is not reused between calls.
        EnableStateContinuation instance = (EnableStateContinuation)this.create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failed Result; otherwise the value is ignored.
        ResultKt.throwOnFailure(value);
        ((NavigationViewModel)this.fragment.viewModelDelegate.getValue()).resultData.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
