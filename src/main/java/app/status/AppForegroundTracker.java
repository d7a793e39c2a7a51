/*
 * Counts started activities and tells registered CaptureHost listeners when the app returns to the
 * foreground. A start cancels any pending idle timer and, on a switch from background, queues a
 * report for listeners that have been away long enough. A stop that brings the count to zero
 * schedules an IdleFlushTask one second later to mark the app as background. The listeners are
 * guarded by listLock and the timer by timerLock; the other lifecycle callbacks only iterate the
 * listeners.
 */
package app.status;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Timer;

public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static AppForegroundTracker instance;
    public int activityCount;
    public boolean inForeground;

    public Timer idleTimer;
    public LinkedList<CaptureHost> listeners;
    public Object timerLock;
    public IdleFlushTask idleTask;
    public Object listLock;

    /**
     * Synchronized so concurrent first callers share one instance, whose locks and list are
     * created before it is returned.
     */
    public static synchronized AppForegroundTracker getInstance() {

        if (instance == null) {
            instance = new AppForegroundTracker();
            instance.activityCount = 0;
            instance.inForeground = false;

            instance.timerLock = new Object();
            instance.idleTimer = null;

            instance.listeners = new LinkedList<>();
            instance.listLock = new Object();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        synchronized (listLock) {
            for (CaptureHost h : listeners) {
                h.getClass();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        synchronized (listLock) {
            for (CaptureHost h : listeners) {
                h.getClass();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        synchronized (listLock) {
            for (CaptureHost h : listeners) {
                h.getClass();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        synchronized (listLock) {
            for (CaptureHost h : listeners) {
                h.getClass();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        synchronized (listLock) {
            for (CaptureHost h : listeners) {
                h.getClass();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Cancelling the pending idle timer here means a stop followed by a start within one
        // second never marks the app as background.
        synchronized (timerLock) {
            if (idleTimer != null) {
                idleTimer.cancel();
                idleTimer = null;
            }
        }
        activityCount++;
        if (!inForeground) {
            synchronized (listLock) {
                for (CaptureHost h : listeners) {
                    // backgroundSince of 0 means the listener never went to the background, so
                    // nothing is sent. Otherwise, for example, 45 000 ms elapsed passes the 30 000
                    // ms threshold and queues an action-1 report.
                    if (h.backgroundSince != 0 && SystemClock.elapsedRealtime() - h.backgroundSince >= 30000) {
                        AppStatusTask task = new AppStatusTask(h, 1);
                        h.executor.execute(task);
                    }
                }
            }
        }
        inForeground = true;
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        if (--activityCount == 0) {
            synchronized (timerLock) {
                if (idleTimer != null) {
                    idleTimer.cancel();
                    idleTimer = null;
                }
            }
            idleTask = new IdleFlushTask(this);
            idleTimer = new Timer();
            idleTimer.schedule(idleTask, 1000);
        }
    }

}
