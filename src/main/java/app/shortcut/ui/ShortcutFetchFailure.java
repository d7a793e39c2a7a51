/*
 * Coroutine body that shows a short toast with a fixed message in the given fragment's context.
 * invoke casts its arguments to a scope and a continuation, makes a fresh copy through create and
 * runs invokeSuspend once with Unit. Nothing in the body suspends.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment;

import android.widget.Toast;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ShortcutFetchFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutDetailFragment fragment;

    public ShortcutFetchFailure(ShortcutDetailFragment shortcutDetailFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = shortcutDetailFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutFetchFailure(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShortcutFetchFailure) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the exception carried by a failed resume result, so the toast is skipped in
        // that case.
        ResultKt.throwOnFailure(obj);
        // requireContext throws if the fragment is detached by the time this runs.
        Toast.makeText(fragment.requireContext(), "获取失败", Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }

}
