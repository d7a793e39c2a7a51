/*
 * Coroutine body that shows a short toast with a fixed message on the activity and then reports
 * false to a one-argument callback, if one was given. invoke builds a fresh copy through create,
 * carrying both the activity and the callback, and runs invokeSuspend once without suspending.
 */
package app.shortcut.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class SaveFailureCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentActivity activity;
    public final Function1 callback;

    public SaveFailureCallback(FragmentActivity activity, Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.callback = function1;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveFailureCallback(activity, callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveFailureCallback) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result, so neither the toast nor the callback runs in that
        // case.
        ResultKt.throwOnFailure(obj);
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        // With no callback only the toast is shown, and null is returned in place of Unit.
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
            return Unit.INSTANCE;
        }
        return null;
    }
}
