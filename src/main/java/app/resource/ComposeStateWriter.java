/*
 * Suspend lambda that copies its captured value, scale and count into a LocalVarState, clears its
 * active flag and, when enabled, sets its time to Long.MIN_VALUE. It completes without suspending
 * and returns Unit.
 */
package app.resource;

import B6.Function1;
import n6.Unit;
import r6.Continuation;
import s6.CoroutineSingletons;
import t6.SuspendLambda;
import y3.j0_2;

public final class ComposeStateWriter extends SuspendLambda implements Function1 {
    public final LocalVarState holder;
    public final N0.j_2 value;
    public final float scale;
    public final int count;
    public final boolean enabled;

    public ComposeStateWriter(LocalVarState localVarState, N0.j_2 j_2Var, float f, int i, boolean z, Continuation continuation) {
        super(1, continuation);
        this.holder = localVarState;
        this.value = j_2Var;
        this.scale = f;
        this.count = i;
        this.enabled = z;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Each invoke goes through create, so every run gets a fresh instance carrying the same
        // captured arguments and the given continuation.
        return new ComposeStateWriter(this.holder, this.value, this.scale, this.count, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ComposeStateWriter) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j0_2.b(obj);
        LocalVarState localVarState = this.holder;
        localVarState.valueState.setValue(this.value);
        localVarState.scaleState.setValue(Float.valueOf(this.scale));
        localVarState.countState.setValue(Integer.valueOf(this.count));
        Boolean bool = Boolean.FALSE;
        // activeState is set to false on every run, whatever enabled is.
        localVarState.activeState.setValue(bool);
        // When enabled is false, timeState keeps whatever value it already had.
        if (this.enabled) {
            localVarState.timeState.setValue(Long.MIN_VALUE);
        }
        return Unit.INSTANCE;
    }
}
