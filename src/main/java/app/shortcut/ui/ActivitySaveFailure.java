/*
 * Coroutine body that rethrows any failed result it was resumed with and otherwise shows a short
 * toast with a fixed message on the given activity. A launcher calls invoke with a CoroutineScope
 * and a Continuation. invoke builds a fresh copy through create and runs invokeSuspend once, which
 * never suspends and returns Unit.
 */
package app.shortcut.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ActivitySaveFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentActivity activity;

    public ActivitySaveFailure(FragmentActivity fragmentActivity, Continuation continuation) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, continuation);
        this.activity = fragmentActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ActivitySaveFailure(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ActivitySaveFailure) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
