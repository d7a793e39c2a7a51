/*
 * Runs submitted tasks on one static pool shared by all instances. The first execute creates a
 * four-thread scheduled pool whose max-priority threads come from NamedThreadFactory kind 0. A
 * failure to create the pool or submit a task is printed rather than thrown.
 */
package app.status;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackgroundExecutor {
  public static ScheduledExecutorService executor;
  public static final AtomicInteger threadCount = new AtomicInteger();

  public BackgroundExecutor() {

  }

  public final synchronized void execute(final Runnable m) {

    try {
      if (executor == null) {
        final NamedThreadFactory factory = new NamedThreadFactory( 0);
        factory.priority = Thread.MAX_PRIORITY;
        executor = Executors.newScheduledThreadPool(4, factory);
      }

      executor.submit(m);

    } catch (Throwable e) {

      e.printStackTrace();
    }
  }
}
