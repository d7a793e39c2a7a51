/*
 * Keeps the suspended state of ImageCommandItem.buildItem; invokeSuspend stores the resumed value
 * and re-enters that method with this object.
 */
package R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ImageItemContinuation extends ContinuationImpl {
    public Object result;
    public Object value;
    public final ImageCommandItem owner;
    public int label;

    public ImageItemContinuation(ImageCommandItem imageCommandItem, Continuation continuation) {
        super(continuation);
        this.owner = imageCommandItem;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // The resumed outcome goes into value, not result, which nothing in this class writes.
        this.value = value;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildItem(this);
    }
}
