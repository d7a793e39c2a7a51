package app.coroutine;

import app.session.UserSessionManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCallD extends ContinuationImpl {

   public UserSessionManager target;
   public Object result;
   public int state;
   public final UserSessionManager owner;

   public ResumeCallD(UserSessionManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks this frame as resuming, so logout gets it back with its saved
      // step intact.
      this.state |= Integer.MIN_VALUE;
      return this.owner.logout(this);
   }
}
