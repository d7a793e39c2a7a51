/*
 * Coroutine body that shows a short toast with a fixed message in the given fragment's context.
 * invoke takes a scope and a continuation and makes a fresh copy through create, so each run has
 * its own continuation. It then runs invokeSuspend once with Unit, and nothing in it suspends.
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

public final class InteractiveFetchFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InteractiveDetailFragment fragment;

    public InteractiveFetchFailure(InteractiveDetailFragment interactiveDetailFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = interactiveDetailFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InteractiveFetchFailure(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InteractiveFetchFailure) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the exception if the coroutine was resumed with a failed result, so the toast
        // appears only on a successful resume.
        ResultKt.throwOnFailure(obj);

        // requireContext throws IllegalStateException if the fragment is not attached when this
        // runs.
        Toast.makeText(fragment.requireContext(), "获取失败", Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }
}
