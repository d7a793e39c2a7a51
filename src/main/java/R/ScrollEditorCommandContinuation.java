package R;

import r6.Continuation;
import t6.ContinuationImpl;

public final class ScrollEditorCommandContinuation extends ContinuationImpl {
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
