/*
 * Keeps the suspended state of ScrollCommandEditor.buildCommandItem, unlike
 * ScrollEditorContinuation, which serves buildItem on the same editor; resumption re-enters
 * buildCommandItem with this object.
 */
package R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScrollEditorCommandContinuation extends ContinuationImpl {
    /**
     * target and name are public slots not touched inside this class.
     */
    public ScrollCommandEditor target;
    public String name;
    public Object result;
    public int label;
    public final ScrollCommandEditor owner;

    public ScrollEditorCommandContinuation(ScrollCommandEditor scrollCommandEditor, Continuation continuation) {
        super(continuation);
        this.owner = scrollCommandEditor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildCommandItem(this);
    }
}
