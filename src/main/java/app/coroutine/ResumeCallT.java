package app.coroutine;

import app.session.UserSessionManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCallT extends ContinuationImpl {

   public UserSessionManager target;
   public Object result;
   public int state;
   public final UserSessionManager owner;
   public String nickname;

   public ResumeCallT(UserSessionManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.state |= Integer.MIN_VALUE;
      // updateNickname is re-entered with a null argument, so the nickname needed after suspension
      // is kept in the nickname field.
      return this.owner.updateNickname(null, this);
   }
}
