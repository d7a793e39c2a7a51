package app.compute;

import app.config.Settings;
import app.image.Params;
import app.image.ReportItem;
import app.request.Callback;
import app.image.ImageRequest;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ComputeContinuation extends ContinuationImpl {

   public Object result;
   public int state;
   public final ComputeHost owner;

   public ComputeContinuation(ComputeHost owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resume; compute then gets nulls for its six value arguments,
      // so what it needs later must survive in the fields below.
      this.state |= Integer.MIN_VALUE;
      return ComputeHost.compute(this.owner, null, null, null, null, null, null, this);
   }

   public ComputeHost host;
   public Settings settings;
   public ImageRequest request;
   public ReportItem item;
   public Object value;
   public Params params;
   public Callback callback;
   public int index;
}
