package app.compute;

import app.decode.DecodeHelper;
import app.image.Params;
import app.image.ReportItem;
import app.request.Callback;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DecodeContinuation extends ContinuationImpl {

   public Object result;
   public int state;

   public DecodeContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resume; decode is static and gets nulls, so source, frames,
      // frameIndex and pass hold its progress between suspensions.
      this.state |= Integer.MIN_VALUE;
      return DecodeHelper.decode(null, null, null, null, this);
   }

   public DecodeSource source;
   public ReportItem item;
   public Params params;
   public Callback callback;
   public List frames;
   public int frameIndex;
   public int pass;
}
