package app.compute;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {

   public Object result;
   public int state;
   public final BoundsFilter filter;

   public StartContinuation(BoundsFilter filter, Continuation completion) {
      super(completion);
      this.filter = filter;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resume before apply is re-entered on the same filter with
      // this frame.
      this.state |= Integer.MIN_VALUE;
      return this.filter.apply(this);
   }

   public BoundsFilter filterRef;
   public ComputeHost host;
}
