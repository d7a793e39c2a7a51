package app.coroutine;

import app.session.UserSessionManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCallM extends ContinuationImpl {

   public UserSessionManager target;
   public Object result;
   public int state;
   public final UserSessionManager owner;

   public ResumeCallM(UserSessionManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks this frame as resuming before clearSession is re-entered with
      // it; the lower bits keep the step.
      this.state |= Integer.MIN_VALUE;
      return this.owner.clearSession(this);
   }
}
