/*
 * Coroutine body that shows a short toast with a fixed message in the given fragment's context.
 * invoke builds a fresh copy through create, bound to the new continuation, and runs invokeSuspend
 * once with Unit. The body never suspends.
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

public final class ShortcutCloneFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutDetailFragment fragment;

    public ShortcutCloneFailure(ShortcutDetailFragment shortcutDetailFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = shortcutDetailFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutCloneFailure(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShortcutCloneFailure) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failure, so the toast appears only after a successful resume.
        ResultKt.throwOnFailure(obj);
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        Toast.makeText(fragment.requireContext(), "克隆失败", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
