/*
 * Coroutine body that shows a short toast whose text is a string resource, in the given fragment's
 * context. invoke casts its arguments, makes a fresh copy through create and runs invokeSuspend
 * once; the body never suspends.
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

public final class SummaryToastSecond extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutSummaryFragment fragment;

    public SummaryToastSecond(ShortcutSummaryFragment shortcutSummaryFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = shortcutSummaryFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SummaryToastSecond(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SummaryToastSecond) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so the toast appears only after a successful
        // resume.
        ResultKt.throwOnFailure(obj);
        // The int overload of makeText loads a string resource by id and throws
        // Resources.NotFoundException if it is missing; requireContext throws if the fragment is
        // not attached.
        Toast.makeText(fragment.requireContext(), 2131951935, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
