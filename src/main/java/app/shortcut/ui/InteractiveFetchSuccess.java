/*
 * Coroutine body that shows a short toast with a fixed message in the given fragment's context.
 * invoke casts its arguments to a scope and a continuation and builds a fresh copy through create.
 * It then runs invokeSuspend once with Unit; the body never suspends.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.ui.shortcut.InteractiveDetailFragment;

import android.widget.Toast;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class InteractiveFetchSuccess extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InteractiveDetailFragment fragment;

    public InteractiveFetchSuccess(InteractiveDetailFragment interactiveDetailFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = interactiveDetailFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InteractiveFetchSuccess(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InteractiveFetchSuccess) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here before any UI work is done.
        ResultKt.throwOnFailure(obj);

        // requireContext throws if the fragment has been detached by the time the coroutine runs.
        Toast.makeText(fragment.requireContext(), "获取成功", Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }
}
