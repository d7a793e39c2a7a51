package app.coroutine;

import app.session.UserSessionManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCallK extends ContinuationImpl {

   public UserSessionManager target;
   public Object result;
   public int state;
   public final UserSessionManager owner;
   public String username;

   public ResumeCallK(UserSessionManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.state |= Integer.MIN_VALUE;
      // Arguments are null on resume, so anything loginWithPassword needs afterwards, such as
      // username, has to be held in this frame's fields.
      return this.owner.loginWithPassword(null, null, null, this);
   }
}
