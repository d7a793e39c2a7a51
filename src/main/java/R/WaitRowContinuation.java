/*
 * Keeps the suspended state of WaitCommandRow.buildItem; resuming stores the result and calls
 * buildItem again with this object.
 */
package R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WaitRowContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final WaitCommandRow owner;

    public WaitRowContinuation(WaitCommandRow waitCommandRow, Continuation continuation) {
        super(continuation);
        this.owner = waitCommandRow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // With the sign bit OR-ed in, the low bits are kept, so label 3 is now 0x80000003 when
        // buildItem receives this object.
        return this.owner.buildItem(this);
    }
}
