/*
 * Shared Runnable whose run only reads a static field of AlarmManagerSchedulerBroadcastReceiver
 * and discards the value.
 */
package app.events;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class AlarmReceiverTask implements Runnable {
  public static final AlarmReceiverTask INSTANCE=new AlarmReceiverTask();
  @Override
  public final void run() {
    int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
  }
}
