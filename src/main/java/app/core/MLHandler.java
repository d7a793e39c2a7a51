package app.core;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class MLHandler {
   public static MLHandler instance;
   public static final Object lock = new Object();
   public final u3.f_2 mMainHandler;

   public MLHandler(Looper looper) {
      u3.f_2 handler = new u3.f_2(looper);
      Looper.getMainLooper();
      this.mMainHandler = handler;
   }

   public static MLHandler getInstance() {
      MLHandler current;
      synchronized (lock) {
         if (instance == null) {
            // Created once under the lock. The thread is started before its looper is read, and it
            // is never quit.
            HandlerThread thread = new HandlerThread("MLHandler", 9);
            thread.start();
            Looper looper = thread.getLooper();
            instance = new MLHandler(looper);
         }

         current = instance;
      }

      return current;
   }

   public static C3.n_2 submit(Callable callable) {
      C3.f_2 completion = new C3.f_2();
      TaskRunnable runnable = new TaskRunnable(1, callable, completion);
      // The callable runs on the shared executor, not on the handler thread.
      SharedExecutor.INSTANCE.execute(runnable);
      return completion.a;
   }
}
