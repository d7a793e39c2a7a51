/*
 * At class load, builds the shared Reply with an empty item list and an unstarted flag. It then
 * writes a fixed server host into crash configuration and app info, applies that host to the
 * network monitor and starts tracing when enabled. The Reply is published as config only after all
 * of this.
 */
package app.monitor.module;

import app.config.MonitorSettings;
import app.crash.ConfigHolder;
import app.crash.CrashMonitor;
import app.crash.Section;
import app.ids.AppInfo2;
import app.startup.NetworkMonitorHost;
import app.tracing.TraceSupport;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MonitorConfigHolder {
    public static final Reply   config;

    static {
        Reply reply = new Reply(0, false);
        reply.items = new ArrayList();
        reply.started = new AtomicBoolean(false);
        if (MonitorSettings.enabled) {
            // Reading the instance makes sure CrashMonitor is initialised first.
            CrashMonitor crashMonitor = CrashMonitor.instance;
            ConfigHolder holder = ConfigHolder.instance;
            // Registered only when MonitorSettings is on; the app-info host assignment after this
            // block runs either way.
            Section section = new Section("Configuration.adashxServerHost", false, "adash-emas.cn-hangzhou.aliyuncs.com");
            holder.put(section);
            AppInfo2.instance.host = "adash-emas.cn-hangzhou.aliyuncs.com";
        }
        AppInfo2.instance.host = "adash-emas.cn-hangzhou.aliyuncs.com";
        // Called after both host assignments, so the value is in place before it runs.
        NetworkMonitorHost.applyHost();
        // Read once, so prepare and start either both run, in that order, or both skip.
        boolean tracingEnabled = TraceSupport.enabled;
        if (tracingEnabled) {
            TraceSupport.prepare();
        }
        if (tracingEnabled) {
            TraceSupport.start();
        }
        config = reply;
    }
}
