/*
 * Coroutine body that shows a short toast, takes the shortcut out of the captured service result
 * and opens it from the fragment's host activity. invoke makes a fresh copy through create,
 * carrying the fragment and the result, then runs invokeSuspend once without suspending.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.model.Shortcut;
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity;
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import kotlinx.coroutines.CoroutineScope;
import app.network3.ServiceResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import app.shortcut.ShortcutLauncher;

public final class ShortcutCloneSuccess extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutDetailFragment fragment;
    public final ServiceResult shortcutState;

    public ShortcutCloneSuccess(ShortcutDetailFragment fragment, ServiceResult shortcutState, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.shortcutState = shortcutState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutCloneSuccess(fragment, shortcutState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShortcutCloneSuccess) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the toast or the launch.
        ResultKt.throwOnFailure(obj);
        Toast.makeText(fragment.requireContext(), "克隆成功", Toast.LENGTH_SHORT).show();
        // The result's data is cast to Shortcut, so it must hold one; any other type throws
        // ClassCastException.
        Shortcut shortcut = (Shortcut) shortcutState.getData();
        FragmentActivity activity = fragment.getActivity();
        // getActivity is null once the fragment is detached; then the toast still shows but
        // nothing is launched.
        if (activity != null) {
            int defaultInt = ShortcutDetailActivity.DEFAULT_INT;
            // Passes false and the scene currently held by the fragment's view model.
            ShortcutLauncher.launch(activity, shortcut, false, fragment.getViewModel().getScene());
        }
        return Unit.INSTANCE;
    }
}
