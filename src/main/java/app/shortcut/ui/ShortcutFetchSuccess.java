/*
 * Coroutine body that shows a short toast with a fixed message in the given fragment's context.
 * invoke builds a fresh copy through create, tied to the supplied continuation, and runs
 * invokeSuspend once with Unit. The body completes without suspending.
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

public final class ShortcutFetchSuccess extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutDetailFragment fragment;

    public ShortcutFetchSuccess(ShortcutDetailFragment shortcutDetailFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = shortcutDetailFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutFetchSuccess(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShortcutFetchSuccess) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before any UI work.
        ResultKt.throwOnFailure(obj);
        // requireContext throws IllegalStateException if the fragment is not attached at this
        // point.
        Toast.makeText(fragment.requireContext(), "获取成功", Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }
}
