/*
 * At class load, wraps the main thread's MessageQueue in one shared ErrorReport and switches
 * enabled on; Looper.getQueue needs API level 23.
 */
package app.monitor.block;

import android.os.Looper;
import android.os.MessageQueue;

import app.report.ErrorReport;

public abstract class MainLooperHolder {
    public static final ErrorReport MainLooperHolder;
    public static boolean enabled;

    static {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        MainLooperHolder = new ErrorReport(queue);
        enabled = true;
    }
}
