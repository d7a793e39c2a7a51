/*
 * Coroutine body that hands a captured shortcut to the view model of the pattern fragment. invoke
 * builds a fresh copy through create, carrying the fragment and the shortcut, then runs
 * invokeSuspend once. The body finishes without suspending and returns Unit.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.model.Shortcut;
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment;

import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import viewmodel.NavHolder;

public final class ShortcutPatternUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutPatternFragment fragment;
    public final Shortcut shortcut;

    public ShortcutPatternUpdate(ShortcutPatternFragment shortcutPatternFragment, Shortcut shortcut, Continuation continuation) {
        super(2, continuation);
        this.fragment = shortcutPatternFragment;
        this.shortcut = shortcut;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutPatternUpdate(fragment, shortcut, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShortcutPatternUpdate) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so the shortcut is set only on a
        // successful resume.
        ResultKt.throwOnFailure(obj);

        Map answerTypeByRadioId =
                ShortcutPatternFragment.Companion.getAnswerTypeByButtonId();

        // The view model is looked up when the body runs, not when the lambda is built, so it
        // reflects the fragment's state at that moment.
        NavHolder viewModel = fragment.getViewModel();
        viewModel.setShortcut(shortcut);

        return Unit.INSTANCE;
    }
}
