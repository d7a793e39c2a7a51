package app.core;

import Q6.O;

import android.graphics.Point;
import android.graphics.Rect;

import app.network.NetLogger;
import app.network.NetworkTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskBase implements i7.o_2 {

   /**
    * Kind 0 starts with a zero count, so submitTask throws until the count is raised.
    */
   public TaskBase(TaskQueue queue) {
      this.kind = 0;
      AtomicInteger references = new AtomicInteger(0);
      this.store = references;
      this.registrar = new AtomicBoolean(false);
      this.backend = queue;
   }

   public abstract p7.c_2 createTaskInfo();

   public abstract E4.e_2 createResult(C4.a_2 request) throws w4.a_2;

   @Override
   public i7.m_2 C(p7.b_2 classId, V6.a_2 source) {
      return ((G2.a_2)((X0.d_2)this.registrar).b).q(classId, source, (ArrayList)this.store);
   }

   /**
    * Requires a count above zero. If token.b already reports b() true, a separate task finished
    * with f() is returned and nothing is enqueued.
    */
   public C3.n_2 submitTask(Executor executor,
                            Callable callable,
                            C3.h_2 token) {
      AtomicInteger references = (AtomicInteger)this.store;
      if (references.get() > 0) {
         if (((C3.n_2)token.b).b()) {
            C3.n_2 cancelled = new C3.n_2();
            cancelled.f();
            return cancelled;
         } else {
            z4.c_2 source = new z4.c_2(1);
            C3.f_2 completion = new C3.f_2((C3.h_2)source.b);
            ActionTaskBase action = new ActionTaskBase(executor, token, source, completion);
            PendingRequest request = new PendingRequest(this, token, source, callable, completion);
            ((TaskQueue)this.backend).enqueue(request, action);
            return completion.a;
         }
      } else {
         throw new IllegalStateException();
      }
   }

   public synchronized void addTask(NetworkTask task) {
      boolean queued;
      synchronized (this) {
         try {
            queued = ((ConcurrentHashMap)this.store).containsKey(task);
         } catch (Throwable e) {
            NetLogger.error("TPool", "contain", e);
            e.printStackTrace();
            queued = false;
         }
      }

      if (queued) {
         return;
      }

      // A missing or shut-down executor drops the task without logging. A rejected submission is
      // logged and dropped.
      ThreadPoolExecutor executor = (ThreadPoolExecutor)this.backend;
      if (executor != null && !executor.isShutdown()) {
         // The registrar is attached before submit, so the task already holds it when a worker
         // runs it.
         task.registrar = (z4.c_2)this.registrar;
         Future future;
         try {
            future = ((ThreadPoolExecutor)this.backend).submit(task);
         } catch (RejectedExecutionException e) {
            NetLogger.error("TPool", "addTask", e);
            return;
         }

         if (future == null) {
            return;
         }

         // The future is recorded only after submit succeeds, so later calls skip only tasks that
         // were accepted.
         synchronized (this) {
            try {
               ((ConcurrentHashMap)this.store).put(task, future);
            } catch (Throwable e) {
               NetLogger.error("TPool", "addQueue", e);
               e.printStackTrace();
            }
         }
      }
   }

   @Override
   public void c() {
      // Values are recorded under the backend key only when at least one was collected.
      Collection values = (ArrayList)this.store;
      if (!values.isEmpty()) {
         ((HashMap)((X0.d_2)this.registrar).c).put((i7.r_2)this.backend, values);
      }

   }

   @Override
   public String toString() {
      int kind = this.kind;
      switch(kind) {
         case 1:
            StringBuilder builder = new StringBuilder();
            builder.append(this.getClass().getSimpleName());
            builder.append(": ");
            builder.append(this.createTaskInfo());
            return builder.toString();
         default:
            return super.toString();
      }
   }

   public Object registrar;
   public Object backend;
   public Object store;

   // Selects which of the merged roles this instance plays.
   public final int kind;

   public TaskBase(X0.d_2 owner, i7.r_2 key) {
      this.kind = 3;
      this.registrar = owner;
      this.backend = key;
      this.store = new ArrayList();
   }

   public TaskBase(String name, Rect bounds, List corners, String label) {
      this.kind = 2;
      this.backend = name;
      // The rectangle is copied, so later changes to the caller's bounds do not show here.
      this.store = new Rect(bounds);
      Point[] points = new Point[corners.size()];

      for(int i = 0; i < corners.size(); ++i) {
         points[i] = new Point((Point)corners.get(i));
      }

      this.registrar = label;
   }

   public TaskBase() {
      this.kind = 5;
   }

   public TaskBase(m7.e_2 options, U0.c_2 resolver, O source) {
      this.kind = 1;
      this.backend = options;
      this.store = resolver;
      this.registrar = source;
   }

   /**
    * Kind 4 always has "crash" as its store.
    */
   public TaskBase(String name) {
      this.kind = 4;
      this.backend = name;
      this.store = "crash";
   }
}
