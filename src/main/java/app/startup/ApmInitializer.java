/*
 * Starts the APM SDK once per instance. It first checks that the provider carries an application,
 * a context, an app id, an app key and a version. initApm then copies the key, version, channel
 * and the application's process name into an options map and hands it to SimpleApmInitiator. The
 * compare-and-set on initialized makes repeated or concurrent initialize calls start it at most
 * once, and any exception during setup is printed rather than thrown.
 */
package app.startup;

import android.app.Application;
import android.content.Context;

import app.monitor.module.RecorderServiceProvider;

import com.taobao.monitor.adapter.SimpleApmInitiator;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sdkinit.SdkInitializer;

public final class ApmInitializer implements SdkInitializer {
    public AtomicBoolean initialized;

    /**
     * The process entry is read from ApplicationInfo.processName rather than from the provider, so
     * it names the process the application is running in.
     */
    public static void initApm(Application application, RecorderServiceProvider provider) {
        HashMap options = new HashMap();
        options.put("onlineAppKey", (String) provider.reporterProvider);
        options.put("appVersion", (String) provider.uploaderProvider);
        options.put("process", application.getApplicationInfo().processName);
        options.put("channel", (String) provider.settingsProvider);
        new SimpleApmInitiator().init(application, options);
    }

    @Override
    public final void initialize(RecorderServiceProvider provider) {
        try {
            String appId = (String) provider.statsProvider;
            String appKey = (String) provider.reporterProvider;
            String appVersion = (String) provider.uploaderProvider;
            Application app = (Application) provider.contextProvider;
            Context context = (Context) provider.recorderProvider;
            if (context == null || app == null || appId == null || appKey == null || appVersion == null) {
                return;
            }
            if (this.initialized.compareAndSet(false, true)) {
                initApm(app, provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
