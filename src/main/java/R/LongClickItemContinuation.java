/*
 * Keeps the suspended state of LongClickCommandItem.buildItem; each resumption saves the result
 * and calls that method again with this object.
 */
package R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LongClickItemContinuation extends ContinuationImpl {
    public LongClickCommandItem target;
    public String name;
    public Object result;
    /**
     * Only invokeSuspend changes label here, by OR-ing in the sign bit, so its lower bits stay as
     * they were.
     */
    public int label;
    public final LongClickCommandItem owner;

    public LongClickItemContinuation(LongClickCommandItem longClickCommandItem, Continuation continuation) {
        super(continuation);
        this.owner = longClickCommandItem;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildItem(this);
    }
}
