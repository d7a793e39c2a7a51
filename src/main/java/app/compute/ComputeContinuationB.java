package app.compute;

import app.image.Params;
import app.image.ReportItem;
import app.request.Callback;
import app.image.ImageRequest;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ComputeContinuationB extends ContinuationImpl {

   public Object result;
   public int state;
   public final ComputeHost owner;

   public ComputeContinuationB(ComputeHost owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resume; execute gets nulls for its five value arguments, so
      // request, item, params, callback and index are kept here.
      this.state |= Integer.MIN_VALUE;
      return this.owner.execute(null, null, null, null, null, this);
   }

   public ComputeHost host;
   public ImageRequest request;
   public ReportItem item;
   public Object value;
   public Params params;
   public Callback callback;
   public int index;
}
