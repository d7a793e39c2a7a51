/*
 * Locates the system ANR traces file and records a timestamped ANR_MONITOR marker in crash
 * storage. Once that marker exists, it can submit a single MonitorTask for reporting. run resolves
 * the path and sets ready. report checks ready and uses the reported flag, so each instance
 * submits at most once. The path-taking constructor is used for native ANR files and calls run
 * itself, so report can follow straight away.
 */
package app.crash;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.concurrent.TaskExecutor;
import app.monitor.tasks.MonitorTask;
import app.util.FileUtils;

public final class AnrMonitor implements Runnable {

    public final CrashContext monitor;

    public final boolean fromNative;

    public File anrFile;
    /**
     * Volatile so a report call on another thread sees the result of run.
     */
    public volatile boolean ready;

    public final AtomicBoolean reported;

    public String tracesPath;
    public File monitorFile;

    public AnrMonitor(final CrashContext monitor) {

        this.monitor = monitor;
        this.ready = false;

        this.reported = new AtomicBoolean(false);

        this.tracesPath = "/data/anr/traces.txt";
        this.fromNative = false;

    }

    public AnrMonitor(final CrashContext monitor, String filepath) {

        this.monitor = monitor;
        this.ready = false;

        this.reported = new AtomicBoolean(false);

        this.tracesPath = filepath;
        this.fromNative = true;

        // native anr 的文件路径已知，直接准备
        this.run();

    }

    public final void report() {

        long t1 = System.currentTimeMillis();

        if(this.ready) {
            // compareAndSet lets only the first caller through, so repeated report calls on one
            // instance submit a single task.
            if (this.reported.compareAndSet(false, true)) {
                try {
                    Runnable worker = new MonitorTask(this, 7);

                    try {
                        // A failed submission is printed and swallowed; reported stays true, so
                        // there is no retry.
                        TaskExecutor.executor.submit(worker);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        }

        long t2 = System.currentTimeMillis();

    }

    @Override
    public final void run() {

        try {

            // Runs once; do/while(false) only gives the property lookup a break target.
            do {

                this.anrFile = new File(this.tracesPath);
                if (!this.anrFile.exists()) {

                    String tracesPath2 = null;

                    // When the default path is missing, the dalvik.vm.stack-trace-file property is
                    // read through SystemProps reflection, but only if that class was found.
                    if (SystemProps.available) {
                        String stackTraceFile = "dalvik.vm.stack-trace-file";
                        if (!FileUtils.isEmpty(stackTraceFile)) {
                            try {
                                // get is a static method, so the receiver passed to invoke is
                                // ignored.
                                tracesPath2 = (String) SystemProps.getPropertyMethod.invoke(SystemProps.systemPropertiesClass, stackTraceFile);
                            } catch (Exception e) {
                            }
                        }
                    }

                    if (this.anrFile.equals(tracesPath2)) {
                        break;
                    }

                    try {
                        // If no property value was read, new File(null) throws
                        // NullPointerException and the break keeps the original default File.
                        this.anrFile = new File(tracesPath2);
                        this.tracesPath = tracesPath2;
                    } catch (Exception e) {
                        break;
                    }

                }

            } while (false);

            if (this.anrFile != null) {

                // An existing marker counts as ready without its timestamp being rewritten.
                this.monitorFile = this.monitor.crashStorage.getFile("ANR_MONITOR");

                boolean exists = this.monitorFile.exists();
                if (!exists) {

                    final Date date = new Date(System.currentTimeMillis());

                    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    final String time = timeFormat.format(date);

                    // ready is set only when writeText reports success, so a failed write leaves
                    // this monitor unable to report.
                    exists = FileUtils.writeText(this.monitorFile, time);

                }

                if (exists) {
                    this.ready = true;
                }

            }

        } catch (Exception e) {
        }

    }
}
