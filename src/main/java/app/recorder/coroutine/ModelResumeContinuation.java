/*
 * Saved state for a suspended resolveText call on ShortcutCompanion; resuming stores the result,
 * sets bit 31 of label and re-enters resolveText with two null arguments and this continuation.
 */
package app.recorder.coroutine;

import ai.calvalia.recorder.model.ShortcutCompanion;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelResumeContinuation extends ContinuationImpl {
    public final ShortcutCompanion     model;
    public Object                      result;
    public int                         label;

    public ModelResumeContinuation(ShortcutCompanion model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The low bits survive the OR; for example, label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.model.resolveText(null, null, this);
    }
}
