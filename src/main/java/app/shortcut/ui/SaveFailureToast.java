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

/**
 * Coroutine body that rethrows a failed resume result and otherwise shows a short toast with a
 * fixed message on the given activity. invoke casts its arguments to a scope and a continuation,
 * builds a fresh copy through create and runs invokeSuspend once; the body returns Unit without
 * suspending.
 */
public final class SaveFailureToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentActivity activity;

    public SaveFailureToast(FragmentActivity fragmentActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = fragmentActivity;

    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveFailureToast(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveFailureToast) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        // The activity serves as the toast's context, so it must still be usable when the
        // coroutine runs.
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
