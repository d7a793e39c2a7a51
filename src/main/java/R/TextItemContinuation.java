/*
 * Keeps the suspended state of TextCommandItem.buildItem, which is re-entered with this same
 * object each time the coroutine resumes.
 */
package R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TextItemContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TextCommandItem owner;

    public TextItemContinuation(TextCommandItem textCommandItem, Continuation continuation) {
        super(continuation);
        this.owner = textCommandItem;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed value is kept in result before buildItem runs again.
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildItem(this);
    }
}
