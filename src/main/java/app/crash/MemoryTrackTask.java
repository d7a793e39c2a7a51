/*
 * Builds one page-trail entry on the executor. The entry holds the page name and action, the event
 * data, a clock time, process memory figures and EvaluateState.describe. It is stored both in the
 * CrashContext pageTrail array and under a native track key. The slot is chosen from the tracker's
 * shared counter.
 */
package app.crash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.nativesdk.NativeSdk;

import java.util.Date;

public final class MemoryTrackTask implements Runnable {

    public final ActivityTracker tracker;

    public final String pageName;
    public final String action;
    public final String data;

    public final Activity activity;
    public final int sequence;

    public MemoryTrackTask(final ActivityTracker tracker, final String pageName, final String action, final String data, final Activity activity, int sequence) {

        this.tracker = tracker;

        this.pageName = pageName;
        this.action = action;
        this.data = data;

        this.activity = activity;

        this.sequence = sequence;
    }

    @Override
    public final void run() {

        final int sequence = this.sequence;

        final ActivityTracker tracker = this.tracker;

        // The Date and formatter belong to the tracker and are shared by all tasks.
        final Date date = tracker.date;
        final CrashContext monitor = tracker.monitor;
        try {
            date.setTime(System.currentTimeMillis());

            final StringBuilder sbr = new StringBuilder();

            // page name
            sbr.append(this.pageName).append("_").append(this.action);
            sbr.append(" ,data:").append(this.data).append(" ,").append(tracker.timeFormat.format(tracker.date));

                Debug.MemoryInfo meminfo = null;

                try {
                    ActivityManager am = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {

                        // Only this process's pid is requested, so the first element is its info;
                        // a null or empty result leaves meminfo null and all memory fields are
                        // omitted.
                        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                        if (memoryInfos != null && memoryInfos.length > 0)
                            meminfo = memoryInfos[0];
                    }
                } catch (Exception e) {
                }

                if(null != meminfo) {
                    // total memory use
                    sbr.append(" ,totalPss:").append(meminfo.getTotalPss() >> 10);

                    // dalvik memory use
                    sbr.append(" ,dalvikPss:").append(meminfo.dalvikPss >> 10);

                    // native memory use
                    sbr.append(" ,nativePss:").append(meminfo.nativePss >> 10);

                    try {
                        // graphics memory use
                        int graphicsMemory = Integer.valueOf(meminfo.getMemoryStat("summary.graphics"));

                        sbr.append(" ,graphics:").append(graphicsMemory >> 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            // Evaluator state
            final String entry = sbr.append(EvaluateState.describe()).toString();

            // The slot, 0 to 99, follows the order in which tasks run, not sequence, so the 101st
            // entry replaces slot 0 while its embedded sequence still shows the event order.
            final int index = tracker.counter.getAndIncrement() % 100;

                String itemData = "track_" + index + ": " + sequence + ":" + entry;

                monitor.pageTrail[index] = itemData;

                NativeSdk.putInfo("track_" + index, sequence + ":" + entry);
        } catch (Throwable throwable) {
        }
    }
}
