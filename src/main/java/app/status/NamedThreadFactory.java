/*
 * Creates threads named from a prefix chosen by kind and a counter taken from that prefix's own
 * shared AtomicInteger. It applies the priority field, which callers set after construction. Kind
 * 0 uses "Aliha-AppStatus:", kind 1 uses "CrashReporterAdapter:", and any other kind uses
 * "CrashReporter:".
 */
package app.status;

import ai.calvalia.execution.network.action.ComposeUtils;

import adapter.Metrics;

import reporter.TaskExecutor;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

  public final int kind;
  public int priority;

  public NamedThreadFactory(final int kind) {
    this.kind = kind;
    }

  @Override
  public Thread newThread(final Runnable r) {
      switch (kind) {
          case 0: {
              final int andIncrement = BackgroundExecutor.threadCount.getAndIncrement();
              final Thread thread =
                      new Thread(r, ComposeUtils.concatInt(andIncrement, "Aliha-AppStatus:"));
              thread.setPriority(priority);
              return thread;
          }
          // Java matches case labels regardless of where default sits, so kind 1 still reaches its
          // own branch below.
          default: {
              final int andIncrement = TaskExecutor.threadCount.getAndIncrement();
              final Thread thread =
                      new Thread(r, ComposeUtils.concatInt(andIncrement, "CrashReporter:"));
              thread.setPriority(priority);
              return thread;
          }
          case 1: {
              final int andIncrement = Metrics.threadCount.getAndIncrement();
              final Thread thread =
                      new Thread(r, ComposeUtils.concatInt(andIncrement, "CrashReporterAdapter:"));
              thread.setPriority(priority);
              return thread;
          }
      }

  }
}
