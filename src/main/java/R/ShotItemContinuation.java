/*
 * Keeps the suspended state of ShotCommandItem.buildItem; invokeSuspend stores the result, flags
 * label and re-enters buildItem with this object.
 */
package R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ShotItemContinuation extends ContinuationImpl {
    /**
     * target and name are public slots that nothing in this class reads.
     */
    public ShotCommandItem target;
    public String name;
    public Object result;
    public int label;
    public final ShotCommandItem owner;

    public ShotItemContinuation(ShotCommandItem shotCommandItem, Continuation continuation) {
        super(continuation);
        this.owner = shotCommandItem;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildItem(this);
    }
}
