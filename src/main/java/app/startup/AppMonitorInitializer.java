/*
 * Hooks the application into UT analytics and AppMonitor the first time the provider supplies an
 * application, app id, app key and version. The started flag is claimed before any SDK call, so a
 * failure inside the try is swallowed and never retried.
 */
package app.startup;

import android.app.Application;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

import app.monitor.module.RecorderServiceProvider;

import sdkinit.SdkInitializer;

public final class AppMonitorInitializer implements SdkInitializer {
    public AtomicBoolean started;

    @Override
    public final void initialize(RecorderServiceProvider provider) {
        String appId = (String) provider.statsProvider;
        String appKey = (String) provider.reporterProvider;
        String appVersion = (String) provider.uploaderProvider;
        Application application = (Application) provider.contextProvider;
        if (application == null || appId == null || appKey == null || appVersion == null) {
            return;
        }
        if (this.started.compareAndSet(false, true)) {
            UTAnalytics.getInstance().setAppApplicationInstance(application, new UtApplicationStub());
            try {
                AppMonitor.init(application);
                // Auth info pairs the app key with the executorProvider value, with false as the
                // first flag; the channel is only set if init and setRequestAuthInfo did not
                // throw.
                AppMonitor.setRequestAuthInfo(false,
                        (String) provider.reporterProvider,
                        (String) provider.executorProvider);
                AppMonitor.setChannel((String) provider.settingsProvider);
            } catch (Exception ignored) {
            }
        }
    }
}
