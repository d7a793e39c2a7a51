/*
 * Keeps process-wide logging state in static fields. initialize stores the config and wraps the
 * given printers in a UserSessionManager that serves as the sink. createLogger hands out tagged
 * loggers only after initialize has run. getProcessName separately resolves the current process
 * name through three fallbacks and caches it.
 */
package app.log;

import app.action.AccessibilityTextExtractor;

import app.platform.LogPlatform;

import app.printer.LogPrinter;

import app.session.UserSessionManager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class LogManager {
    public static LogConfig config;
    public static UserSessionManager sink;
    public static boolean initialized;
    public static String cachedProcessName;

    /**
     * A repeat call only warns; it still overwrites config and sink, and the printers array is
     * kept by reference as the sink's target.
     */
    public static void initialize(LogConfig config, LogPrinter... logs) {
        if (initialized) {
            LogPlatform.instance.warn("XLog is already initialized, do not initialize again");
        }

        initialized = true;
        LogManager.config = config;
        UserSessionManager loggers = new UserSessionManager();
        loggers.target = logs;
        sink = loggers;
    }

    public static AccessibilityTextExtractor createLogger(String tag) {
        AccessibilityTextExtractor logger = new AccessibilityTextExtractor();
        // The logger is built before this check, but it is labelled and returned only once
        // initialize has run; otherwise this throws.
        if (initialized) {
            logger.label = tag;
            return logger;
        } else {
            throw new IllegalStateException("Do you forget to initialize XLog?");
        }
    }

    /**
     * Resolves the current process name, trying the platform API, then ActivityThread,
     * then the running process list; the result is cached.
     */
    public static String getProcessName(Context context) {
        // Only a non-empty cached name short-circuits, so after a failed lookup every call retries
        // all three steps.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = null;
        // Application.getProcessName exists only from API level 28.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                cachedProcessName = Application.getProcessName();
            } catch (Exception ignore) {
            }
        }

        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = null;
        try {
            ClassLoader classLoader = Application.class.getClassLoader();
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, classLoader);
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; a non-String
            // result counts as no name.
            Object obj = declaredMethod.invoke(null);
            cachedProcessName = (obj instanceof String) ? (String) obj : null;
        } catch (Throwable ignore) {
        }

        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = null;
        try {
            // Last resort: scan the running processes for this pid. Any exception leaves the name
            // null.
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    cachedProcessName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception ignore) {
        }

        // Can still be null when all three lookups fail.
        return cachedProcessName;
    }
}
