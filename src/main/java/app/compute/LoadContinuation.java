package app.compute;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {

   public Object result;
   public int state;
   public final ComputeHost owner;

   public LoadContinuation(ComputeHost owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resume; load gets null for its argument, so the filter field
      // carries it across.
      this.state |= Integer.MIN_VALUE;
      return this.owner.load(null, this);
   }

   public BoundsFilter filter;
}
