/*
 * Coroutine body that shows a fixed short toast using the fragment's context. invoke builds a
 * fresh instance bound to the same fragment and runs its body once with Unit. The body never
 * suspends, so it always returns Unit directly.
 */
package app.skill;

import android.widget.Toast;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FileReadErrorToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ModelFactoryItem fragment;

    public FileReadErrorToast(ModelFactoryItem fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FileReadErrorToast(this.fragment, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // A new instance is created so each invocation starts from a clean state.
        FileReadErrorToast instance = (FileReadErrorToast)this.create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failed Result.
        ResultKt.throwOnFailure(value);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.fragment.requireContext(), "\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25", 0).show();
        return Unit.INSTANCE;
    }
}
