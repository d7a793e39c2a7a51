/*
 * Handles native log notifications delivered as a Bundle, with the handler chosen by type. ANR
 * logs become an AnrMonitor on the reported file path, which prepares in its constructor and
 * reports at once. For type 0, other logs only produce an error log entry. For other types, they
 * are turned into a ReportItem and sent through the crash context's reporter.
 */
package app.crash;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class NativeLogCallback implements ValueCallback {

    public final int type;

    public final CatcherManager catcher;

    public NativeLogCallback(final CatcherManager catcher, final int type) {

        this.type = type;
        this.catcher = catcher;

    }

    // native log
    final void onReceiveValue0(Bundle log) {

        try {
            final String logType = log.getString("logType");
            if ("anr".equals(logType)) {

                // anr
                final String filepath = log.getString("filePathName");

                // A null path makes the File constructor throw; the outer catch prints it and
                // nothing is reported.
                final File logFile = new File(filepath);
                if (logFile.exists()) {

                    final CrashContext monitor = this.catcher.crashContext;
                    final AnrMonitor nativeAnr = new AnrMonitor(monitor, filepath);

                    nativeAnr.report();

                }
            } else {

                ReportLog.logError("CatcherManager", "native", "crash happened");

            }

        } catch (Throwable t){
            t.printStackTrace();
        }

    }

    // native log
    final void onReceiveValue1(Bundle log) {

        String filepath = log.getString("filePathName");

        final String processName = log.getString("processName");

        // do/while(false) lets each failed check break out: an empty path or a missing file ends
        // handling without reporting.
        do {

            // 文件校验
            if (TextUtils.isEmpty(filepath)) {
                break;
            }
            File logFile = new File(filepath);
            if (!logFile.exists()) {
                break;
            }

            // ANR special handle
            Map extras = new HashMap();
            extras.put("processName", processName);

            String logType = log.getString("logType");
            boolean whetherAnr = "anr".equals(logType);
            if (whetherAnr) {

                // 进行特殊的处理
                AnrMonitor nativeAnr = new AnrMonitor(this.catcher.crashContext, filepath);

                nativeAnr.report();

            } else {

                // A non-ANR log is built into one report item from the file and sent as a
                // one-element array.
                final ReportItem item = this.catcher.crashContext.reportBuilder.createItem(logFile);

                this.catcher.crashContext.reporter.send(new ReportItem[]{item});

            }

        } while (false);

    }

    @Override
    public final void onReceiveValue(final Object v) {

        // Type 0 goes to the first handler; every other value goes to the second.
        switch (this.type) {
            case 0:
                this.onReceiveValue0((Bundle) v);

                break;
            default:
                this.onReceiveValue1((Bundle) v);

                break;
        }

    }

}
