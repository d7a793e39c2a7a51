package app.coroutine;

import app.session.UserSessionManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCallL extends ContinuationImpl {

   public UserSessionManager target;
   public Object result;
   public int state;
   public final UserSessionManager owner;

   public ResumeCallL(UserSessionManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resume; loginByToken gets null for its argument, so needed
      // values must live in this frame.
      this.state |= Integer.MIN_VALUE;
      return this.owner.loginByToken(null, this);
   }
}
