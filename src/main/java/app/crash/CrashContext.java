/*
 * Holds the state shared by the crash catchers and, from switches read through deviceInfo, creates
 * up to three of them: a Java uncaught-exception handler, a native crash monitor, and an ANR
 * monitor that runs on a shared executor. Each catcher keeps a reference back to this object and
 * reads its storage, uploader, page trail and foreground fields. install() must be called after
 * construction to register the Java handler and enable native capture. flushPendingCrashes()
 * uploads native logs left on disk.
 */
package app.crash;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.config.FileUtils;
import app.executor.TaskExecutor;
import app.ignore.ThreadNameIgnoreFilter;
import app.network.CrashConfig;
import app.report.Executor2;
import app.upload.RequestBuilder;

public final class CrashContext {
    public final Context context;
    public final String appId;
    public JavaCrashHandler javaHandler;
    /**
     * Created only when the native switch is on. flushPendingCrashes reads its logDir without a
     * null check, so that method needs this switch on.
     */
    public NativeCrashMonitor nativeHandler;
    /**
     * Created only when the ANR switch is on and then submitted to TaskExecutor's shared executor;
     * flushPendingCrashes also calls into it directly.
     */
    public AnrMonitor anrWatcher;
    public final StringDecoder deviceInfo;
    public final CrashConfig sdkConfig;
    public final Executor2 crashStorage;
    public final Executor2 reportStorage;
    public final RequestBuilder uploader;
    public final String appVersion;
    /**
     * Read by JavaCrashHandler.reportCrash for the _controller entry; when this is empty,
     * foreground picks noActivity:foreground or noActivity:background instead.
     */
    public String controllerName;
    public boolean foreground = false;
    public U5.a_2 nativeSdk = null;
    /**
     * Fixed 100 slots, read from index 0 up to the first empty entry, so a gap hides every later
     * page from crash reports.
     */
    public final String[] pageTrail = new String[100];
    public String lastPageUrl = null;
    public final ActivityLifecycleListener logRecorder;

    public CrashContext(Context context, String str, CrashConfig crashConfig, StringDecoder deviceInfo, Executor2 crashStorage, Executor2 reportStorage, RequestBuilder uploader) {
        this.logRecorder = new ActivityLifecycleListener(this);

        this.sdkConfig = crashConfig;
        this.context = context;
        this.appId = str;
        this.deviceInfo = deviceInfo;
        this.crashStorage = crashStorage;
        this.reportStorage = reportStorage;
        this.uploader = uploader;
        // Falls back to DEFAULT when no config is given; NativeCrashMonitor later passes this
        // value to the native side as the build id.
        this.appVersion = crashConfig != null ? crashConfig.get("APP_VERSION") : "DEFAULT";

        if (deviceInfo.getBoolean("Configuration.enableUncaughtExceptionCatch")) {
            long currentTimeMillis = System.currentTimeMillis();
            this.javaHandler = new JavaCrashHandler(this);
            ThreadNameIgnoreFilter threadFilter = new ThreadNameIgnoreFilter();
            // Matches default-named threads such as Thread-7. The filter takes effect only if
            // NonSystemThreadIgnore is enabled, and JavaCrashHandler consults filters only for
            // non-main threads with enableUncaughtExceptionIgnore on.
            threadFilter.threadNamePattern = Pattern.compile("Thread-\\d+");
            if (FileUtils.isEnabled("NonSystemThreadIgnore")) {
                JavaCrashHandler javaCrashHandler = this.javaHandler;
                javaCrashHandler.ignoreFilters.add(threadFilter);
            }
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        }

        if (deviceInfo.getBoolean("Configuration.enableNativeExceptionCatch")) {
            long currentTimeMillis = System.currentTimeMillis();
            // Placed after appVersion and crashStorage are assigned, because the monitor reads
            // both while creating directories and configuring the native library.
            this.nativeHandler = new NativeCrashMonitor(this, context);
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        }

        if (deviceInfo.getBoolean("Configuration.enableANRCatch")) {
            long currentTimeMillis = System.currentTimeMillis();
            this.anrWatcher = new AnrMonitor(this);
            CrashMonitor crashMonitor = CrashMonitor.instance;
            TaskExecutor taskExecutor = crashMonitor.taskExecutor;
            AnrMonitor anrMonitor = this.anrWatcher;
            taskExecutor.getClass();
            try {
                try {
                    // A failed submit is printed and swallowed, which leaves anrWatcher set but
                    // not running.
                    TaskExecutor.executorService.submit(anrMonitor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        }

        if (deviceInfo.getBoolean("Configuration.enableMainLoopBlockCatch")) {
        }

    }

    /**
     * Each file in the native logs directory that LogFileFilter(0) accepts becomes one report,
     * uploaded on its own. One try wraps the whole loop, so a failure on any file silently ends
     * the pass and the remaining files wait for the next call. The ANR monitor is flushed
     * afterwards whether or not native logs were found.
     */
    public final void flushPendingCrashes() { //从本地文件读取日志并上报
        NativeCrashMonitor nativeCrashMonitor = this.nativeHandler;
        CrashContext crashContext = nativeCrashMonitor.context;
        long currentTimeMillis = System.currentTimeMillis();
        File file = nativeCrashMonitor.logDir;
        if (file != null) {
            try {
                if (file.exists()) {
                    File[] listFiles = file.listFiles(new LogFileFilter(0));
                    if (listFiles != null && listFiles.length > 0) {
                        int length = listFiles.length;
                        for (int i = 0; i < length; i++) {
                            CrashReport[] crashReportArr = new CrashReport[1];
                            File file2 = listFiles[i];
                            HashMap hashMap = new HashMap();
                            crashReportArr[0] = crashContext.reportStorage.buildReport(file2);
                            crashContext.uploader.upload(crashReportArr);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        this.anrWatcher.flushPending();
    }

    /**
     * Repeat calls are skipped through the installed flag. The previous default handler is kept so
     * that uncaughtException can forward to it.
     */
    public final void install() {

        if (this.javaHandler != null) {
            JavaCrashHandler javaCrashHandler = this.javaHandler;
            Context context = this.context;
            if (context != null) {
                javaCrashHandler.appContext = context;
            }
            if (javaCrashHandler.installed) {
            } else {
                javaCrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                if ("com.android.internal.osRuntimeInit$UncaughtHandler".equals(javaCrashHandler.defaultHandler.getClass().getName())) {
                }
                Thread.setDefaultUncaughtExceptionHandler(javaCrashHandler);
                javaCrashHandler.installed = true;
            }
        }

        if (this.nativeHandler != null) {
            NativeCrashMonitor nativeCrashMonitor = this.nativeHandler;
            // loaded is set only when the native library loaded without error, so a failed load
            // leaves native capture disabled.
            if (nativeCrashMonitor.loaded && !nativeCrashMonitor.enabled) {
                nativeCrashMonitor.enabled = true;
            }
        }


    }

}
