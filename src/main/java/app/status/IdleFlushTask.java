/*
 * Fires one second after the last activity stops. It marks the app as background, stamps each
 * listener's backgroundSince with elapsed realtime, and queues an action-2 retry for listeners
 * holding unsent timestamps.
 */
package app.status;

import android.os.SystemClock;

import java.util.TimerTask;

public final class IdleFlushTask extends TimerTask {

  public final AppForegroundTracker owner;

  public IdleFlushTask(AppForegroundTracker owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.inForeground = false;

    synchronized (owner.listLock) {
      for (CaptureHost h : owner.listeners) {
        // Remember when the app went to the background and flush pending timestamps.
        h.backgroundSince = SystemClock.elapsedRealtime();
        if (h.timestamps != null && !h.timestamps.isEmpty()) {
          AppStatusTask task = new AppStatusTask(h, 2);
          h.executor.execute(task);
        }
      }

    }
  }
}
