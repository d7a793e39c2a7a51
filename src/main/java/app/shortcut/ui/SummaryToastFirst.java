/*
 * Coroutine body that shows a short toast whose text comes from a string resource id, using the
 * given fragment's context. invoke builds a fresh copy through create and runs invokeSuspend once
 * with Unit, without suspending.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.ui.shortcut.ShortcutSummaryFragment;

import android.widget.Toast;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class SummaryToastFirst extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutSummaryFragment fragment;

    public SummaryToastFirst(ShortcutSummaryFragment shortcutSummaryFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = shortcutSummaryFragment;

    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SummaryToastFirst(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SummaryToastFirst) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before any UI work is done.
        ResultKt.throwOnFailure(obj);
        // The int overload of makeText treats the number as a string resource id and throws
        // Resources.NotFoundException if it is absent; requireContext throws if the fragment is
        // detached.
        Toast.makeText(fragment.requireContext(), 2131951936, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }

}
