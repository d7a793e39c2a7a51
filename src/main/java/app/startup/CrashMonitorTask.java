/*
 * Runnable that brings up crash monitoring with the credentials it was built with. It initialises
 * the shared CrashMonitor with an enabled DataReporter. It registers the Java crash handler when
 * the configuration enables uncaught or native exception catching and an Application can be
 * reached from the context. When CrashListenerFlag is on, it adds a PageInfoBuilder to the Java
 * crash monitor's listeners. Any Throwable is swallowed, so a failure at one step silently skips
 * the rest.
 */
package app.startup;

import android.app.Application;
import android.content.Context;

import app.core.AbstractHolder;
import app.crash.CrashContext;
import app.crash.CrashMonitor;
import app.crash.CustomInfoStore;
import app.crash.JavaCrashMonitor;
import app.crash.PageInfoBuilder;
import app.monitor.tasks.MainBinding;
import app.scripts.RequestHandler;

import app.crash.JavaCrashHandler;
import crashflags.CrashListenerFlag;
import reporter.DataReporter;

public final class CrashMonitorTask implements Runnable {
    public final Context context;
    public final String appId;
    public final String appKey;
    public final String appSecret;
    public final String appVersion;
    public final String channel;

    public CrashMonitorTask(Context context, String appId, String appKey, String appSecret, String appVersion, String channel) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    @Override
    public void run() {
        DataReporter dataReporter = new DataReporter();
        dataReporter.enabled = true;
        try {
            CrashMonitor instance = CrashMonitor.instance;
            instance.init(this.context, this.appId, this.appKey, this.appSecret, this.appVersion, this.channel, dataReporter);
            Context context = this.context;
            CrashContext crashContext = instance.settings.crashContext;
            AbstractHolder crashConfig = crashContext.config;
            // Either catch switch is enough; the Application check accepts the context itself or
            // its application context, and a null context skips registration entirely.
            if ((crashConfig.isEnabled("Configuration.enableUncaughtExceptionCatch")
                    || crashConfig.isEnabled("Configuration.enableNativeExceptionCatch")) && context != null
                    && (context instanceof Application ? (Application) context : (Application) context.getApplicationContext()) != null) {
                JavaCrashHandler.instance.register(crashContext.logRecorder);
            }
            RequestHandler requestHandler = new RequestHandler(5);
            if (CrashListenerFlag.enabled) {
                // The listener chain is PageInfoBuilder wrapping MainBinding, which targets the
                // RequestHandler; it is attached only when the settings report enabled and a Java
                // crash monitor exists, otherwise the objects are simply dropped.
                MainBinding pageInfoListener = new MainBinding(9, false);
                pageInfoListener.target = requestHandler;
                CustomInfoStore manager = instance.settings;
                PageInfoBuilder collector = new PageInfoBuilder(pageInfoListener);
                if (manager.enabled) {
                    JavaCrashMonitor javaCrashMonitor = manager.crashContext.javaCrashMonitor;
                    if (javaCrashMonitor != null) {
                        javaCrashMonitor.crashListeners.add(collector);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
