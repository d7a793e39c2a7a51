/*
 * Holds the suspended state of R2_2.a; resuming stores the value, flags state and calls R2_2.a
 * again with this object as the last argument.
 */
package app.resource;

import r6.Continuation;
import t6.ContinuationImpl;
import x3.R2_2;

public final class DeferredCallContinuation extends ContinuationImpl {
    public Object result;
    public String name;
    /**
     * Here label is a String field; the int resume counter is state.
     */
    public String label;
    public Object owner;
    public Object value;
    public int state;

    public DeferredCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // marks the call as a resumption
        this.state |= Integer.MIN_VALUE;
        return R2_2.a(null, null, null, null, null, null, this);
    }
}
