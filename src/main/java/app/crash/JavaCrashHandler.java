/*
 * Handles uncaught Java exceptions by logging the stack, writing one crash file and uploading it,
 * then forwarding to the handler that was the default before CrashContext.install registered this
 * one. Crashes on non-main threads may first be matched by ignoreFilters and reported with a
 * REPORT_IGNORE flag; otherwise crashCounter lets only the first crash be reported. reportCrash
 * merges data from external listeners, root-cause checks, the page trail, install and update times
 * and foreground state into one map. CrashDetailReport then writes that map alongside the
 * throwable and thread. dumpComponents adds receiver and service counts when broadcast delivery
 * fails.
 */
package app.crash;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.ArrayMap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.ignore.IgnoreFilter;
import app.network.CrashConfig;
import app.report.Executor2;
import app.session.Flow;

public final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    public final CrashContext crashContext;
    /**
     * Set by CrashContext.install. When this is null, the crash ends after reporting, with no
     * default processing.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public volatile boolean installed;
    public Context appContext;
    /**
     * Copy-on-write, so filters can be added while a crashing thread iterates them.
     */
    public final CopyOnWriteArrayList ignoreFilters;
    public final ExternalListenerList externalListeners;
    /**
     * Counts crashes that reach the normal path; only the call that moves it to 1 reports.
     */
    public final AtomicInteger crashCounter;

    public JavaCrashHandler(CrashContext context) {
        this.crashContext = context;
        ignoreFilters = new CopyOnWriteArrayList<>();
        externalListeners = new ExternalListenerList();
        crashCounter = new AtomicInteger(0);
    }

    /**
     * Reads the mReceivers and mServices maps of the application's LoadedApk by reflection through
     * Flow and counts registrations per class name. A receiver class registered twice shows as
     * Name=2 in the receivers line.
     */
    public final String dumpComponents() {
        StringBuilder sb = new StringBuilder();
        Application application;
        Object obj = this.crashContext.context;
        if (!(obj instanceof Application)) {
            obj = ((Context) obj).getApplicationContext();
        }
        application = (Application) obj;
        Flow loadedApk = new Flow(application).field("mLoadedApk");
        ArrayMap arrayMap = (ArrayMap) loadedApk.field("mReceivers").value;
        ArrayMap arrayMap2 = new ArrayMap();
        // The outer map and each inner map are both copied while holding the framework map's own
        // lock, so iteration works on snapshots and does not race framework updates.
        synchronized (arrayMap) {
            arrayMap2.putAll(arrayMap);
        }
        HashMap hashMap = new HashMap();
        for (int i = 0; i < arrayMap2.size(); i++) {
            ArrayMap arrayMap3;
            synchronized (arrayMap) {
                arrayMap3 = new ArrayMap((ArrayMap) arrayMap2.valueAt(i));
            }
            for (int i2 = 0; i2 < arrayMap3.size(); i2++) {
                // Inner map keys are the receiver objects; counting by class name merges all
                // instances of one class into one count.
                String name = ((BroadcastReceiver) arrayMap3.keyAt(i2)).getClass().getName();
                Integer num = (Integer) hashMap.get(name);
                if (num != null) {
                    hashMap.put(name, num + 1);
                } else {
                    hashMap.put(name, 1);
                }
            }
        }
        sb.append("receivers:").append(hashMap.toString()).append("\n");
        ArrayMap arrayMap4 = (ArrayMap) loadedApk.field("mServices").value;
        ArrayMap arrayMap5 = new ArrayMap();
        synchronized (arrayMap4) {
            arrayMap5.putAll(arrayMap4);
        }
        HashMap hashMap2 = new HashMap();
        for (int i3 = 0; i3 < arrayMap5.size(); i3++) {
            Context context = (Context) arrayMap5.keyAt(i3);
            ArrayMap arrayMap6;
            synchronized (arrayMap4) {
                arrayMap6 = new ArrayMap((ArrayMap) arrayMap5.valueAt(i3));
            }
            for (int i4 = 0; i4 < arrayMap6.size(); i4++) {
                String name2 = ((ServiceConnection) arrayMap6.keyAt(i4)).getClass().getName();
                Integer num2 = (Integer) hashMap2.get(name2);
                if (num2 != null) {
                    hashMap2.put(name2, num2 + 1);
                } else {
                    hashMap2.put(name2, 1);
                }
            }
        }
        sb.append("services:").append(hashMap2.toString()).append("\n");
        return sb.toString();
    }

    /**
     * isIgnoreCrash adds REPORT_IGNORE, which later switches the file name tag from catch to
     * ignore. Each gathering step sits inside catch blocks, so a failure drops only that data and
     * the file is still written and uploaded.
     */
    public final void reportCrash(Thread thread, Throwable th, boolean isIgnoreCrash) {

        HashMap customInfo = new HashMap();

        if (isIgnoreCrash) {
            customInfo.put("REPORT_IGNORE", "true");
        }
        CustomInfoStore.instance.getClass();
        try {
            // Listener maps are merged in list order, so a later listener overwrites a key set by
            // an earlier one; a listener that throws is skipped.
            if (crashContext.deviceInfo.getBoolean("Configuration.enableExternalLinster")) {
                for (PageInfoBuilder pageInfoBuilder2 : (Iterable<PageInfoBuilder>) externalListeners) {
                    try {
                        HashMap buildParams = pageInfoBuilder2.buildParams();
                        if (buildParams != null) {
                            customInfo.putAll(buildParams);
                        }
                    } catch (Throwable th2) {
                    }
                }
            }
            try {
                // walk to the root cause
                Throwable cause = th.getCause();
                // Walks to the deepest cause, stopping when getCause returns null or the throwable
                // itself. For example, A caused by B caused by C ends at C.
                Throwable th_var = th;
                while (cause != null && th_var != cause) {
                    Throwable cause2 = cause.getCause();
                    Throwable th3 = cause;
                    cause = cause2;
                    th_var = th3;
                }
                if (th_var instanceof OutOfMemoryError) {
                    customInfo.put("threads list", ThreadDumper.dump());
                }
                // Only the root cause's exact message is matched here, not the top-level
                // exception.
                if ((th_var instanceof AndroidRuntimeException) && "can't deliver broadcast".equals(th_var.getMessage())) {
                    try {
                        customInfo.put("receivers&services", dumpComponents());
                    } catch (Exception e) {
                    } catch (Throwable th4) {
                    }
                }
            } catch (Throwable th5) {
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Joins trail entries up to the first empty slot. A trail of Main, Detail and then an
            // empty slot yields Main and Detail, each followed by a newline.
            for (int i = 0; i < crashContext.pageTrail.length; i++) {
                if (i >= 100) {
                    break;
                } else if (TextUtils.isEmpty(crashContext.pageTrail[i])) {
                    break;
                } else {
                    stringBuilder.append(crashContext.pageTrail[i]);
                    stringBuilder.append("\n");
                }
            }
            customInfo.put("last_page_url", crashContext.lastPageUrl);
            customInfo.put("track list:", stringBuilder.toString());
            try {
                Context context = this.appContext;
                Long firstInstallTime = null;
                PackageInfo pi;
                // Without appContext, or if the package lookup throws, FIRST_INSTALL_TIME is
                // simply left out; the same holds for LAST_UPDATE_TIME below.
                if (context != null) {
                    try {
                        pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        firstInstallTime = pi.firstInstallTime;
                    } catch (Exception e2) {
                    }
                }
                if (firstInstallTime != null) {
                    customInfo.put("FIRST_INSTALL_TIME", firstInstallTime);
                }
                Context context2 = this.appContext;
                Long lastUpdateTime = null;
                if (context2 != null) {
                    try {
                        // 获取应用的包信息
                        PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0);
                        // 获取应用的最后更新时间
                        lastUpdateTime = packageInfo.lastUpdateTime;
                    } catch (Exception e3) {
                    }
                }
                if (lastUpdateTime != null) {
                    customInfo.put("LAST_UPDATE_TIME", lastUpdateTime);
                }
                // An empty controller name is replaced by a placeholder that still records
                // foreground or background state.
                if (TextUtils.isEmpty(crashContext.controllerName)) {
                    if (crashContext.foreground) {
                        customInfo.put("_controller", "noActivity:foreground");
                    } else {
                        customInfo.put("_controller", "noActivity:background");
                    }
                } else {
                    customInfo.put("_controller", crashContext.controllerName);
                }
                customInfo.put("_foreground", crashContext.foreground);
            } catch (Throwable th6) {
            }
        } catch (Throwable th7) {
        }

        // collect
        ConcurrentHashMap extraInfo = CustomInfoStore.instance.customInfo;
        // reportStorage's four slots are cast to the Context, the CrashConfig, the StringDecoder
        // and the Executor2 that resolves the file location. The file name combines APP_KEY,
        // APP_VERSION, the time, catch or ignore, and java.
        Executor2 fileGenerator = crashContext.reportStorage;
        fileGenerator.prepare();
        long currentTimeMillis = System.currentTimeMillis();
        String str = "true".equals(customInfo.get("REPORT_IGNORE")) ? "ignore" : "catch";
        CrashConfig crashConfig = (CrashConfig) fileGenerator.second;
        crashConfig.load("UTDID");
        String fileName = CrashReport.buildFileName(crashConfig.get("APP_KEY"), crashConfig.get("APP_VERSION"), currentTimeMillis, str, "java");
        File f = ((Executor2) fileGenerator.fourth).getFile(fileName);
        CrashReport[] crashReportArr = new CrashReport[1];
        CrashDetailReport detailReport = new CrashDetailReport((Context) fileGenerator.first, (CrashConfig) fileGenerator.second, (StringDecoder) fileGenerator.third, fileName, "java", currentTimeMillis, f, customInfo, extraInfo);
        detailReport.throwable = th;
        detailReport.thread = thread;
        // The file is written before CrashReport.fromFile is built from that same file, so these
        // two steps keep this order.
        detailReport.write();
        crashReportArr[0] = CrashReport.fromFile((Context) fileGenerator.first, f, crashConfig, true);

        // report
        crashContext.uploader.upload(crashReportArr);

    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread th, Throwable th2) {
        long currentTimeMillis = System.currentTimeMillis();

        try {
            StringBuilder sb = new StringBuilder();
            // Each frame gets a tab and an "at" prefix but no newline, so the logged trace is one
            // long line.
            for (StackTraceElement stackTraceElement : th2.getStackTrace()) {
                sb.append("\tat " + stackTraceElement);
            }
            ReportLog.logError("CatcherManager", th.getName(), sb.toString());
        } catch (Throwable th4) {
            th4.printStackTrace();
        }

        try {
            try {
                StringDecoder commonStringDecoder = crashContext.deviceInfo;
                th.getName();
                th2.toString();
                // Main-thread crashes skip the filters entirely and always take the counted path.
                boolean isMainError = Looper.getMainLooper().getThread() == th;
                if (commonStringDecoder.getBoolean("Configuration.enableUncaughtExceptionIgnore") && !isMainError) {
                    Iterator it = this.ignoreFilters.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        IgnoreFilter filter = (IgnoreFilter) it.next();
                        // The first matching filter decides. An ignored crash is reported with the
                        // flag, and the method returns before the default handler runs, so the
                        // crash is not handed to it.
                        if (filter.shouldIgnore(th, th2)) {
                            reportCrash(th, th2, true);
                            return;
                        }
                    }
                }
            } catch (Exception e22) {
            }


            // only the first crash gets reported
            AtomicInteger atomicInteger = this.crashCounter;
            // addAndGet makes the first crash see 1 and report. A second crash, even a concurrent
            // one on another thread, sees 2 and is only forwarded to the default handler.
            if (1 == atomicInteger.addAndGet(1)) {
                reportCrash(th, th2, false);
            } else {
                atomicInteger.get();
            }

        } catch (Throwable th3) {
        }
        currentTimeMillis = System.currentTimeMillis() - currentTimeMillis;
        // Reached after normal reporting even if reportCrash threw, since its errors are caught
        // above.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(th, th2);
        }
    }
}
