/*
 * Provides a process-wide singleton that performs one-time crash monitoring setup. It stores
 * application identity in AppInfo2 and registers default configuration entries. It then
 * initializes and starts DefaultSettings with them. The static block wires the singleton to
 * DefaultSettings.instance and a new TaskExecutor before any init call.
 */
package app.crash;

import android.content.Context;
import android.text.TextUtils;

import app.concurrent.TaskExecutor;
import app.ids.AppInfo2;
import app.nativesdk.NativeSdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 崩溃性能监控器
 *
 */
public class CrashMonitor {

    public static final CrashMonitor instance;

    static {
        CrashMonitor m = new CrashMonitor();

        m.settings = DefaultSettings.instance;

        m.started = new AtomicBoolean(false);
        m.taskExecutor = new TaskExecutor();

        instance = m;

        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public DefaultSettings settings;

    public AtomicBoolean started;

    public TaskExecutor taskExecutor;

    public final void init(Context context, String appKey, String gid, String channel, String appVersion,
                           String processName, NativeSdk options) {

        // 只初始化一次
        if (started.compareAndSet(false, true)) {
            try {
                // 初始化应用级的变量
                AppInfo2 appInfo2 = AppInfo2.instance;

                appInfo2.context = context;
                appInfo2.appKey = appKey;
                appInfo2.gid = gid;

                appInfo2.appVersion = appVersion;
                appInfo2.processName = processName;
                appInfo2.extra = null;

                // An empty or null channel leaves whatever channel AppInfo2 already holds.
                if (!TextUtils.isEmpty(channel)) {
                    appInfo2.channel = channel;
                }

                ConfigStore configStore = ConfigHolder.store;
                // putIfAbsent keeps entries already in the store, so these values only take effect
                // for keys not yet present.
                configStore.putIfAbsent(new ActionTaskBase("Configuration.enableUncaughtExceptionIgnore", false, true));

                configStore.putIfAbsent(new ActionTaskBase("Configuration.enableExternalLinster", false, true));
                configStore.putIfAbsent(new ActionTaskBase("Configuration.enableFinalizeFake", false, true));

                configStore.putIfAbsent(new ActionTaskBase("Configuration.enableUIProcessSafeGuard", false, false));
                configStore.putIfAbsent(new ActionTaskBase("Configuration.enableSecuritySDK", false, true));

                // Only the ANR catch entry takes its value from the caller's options; the others
                // are constants.
                configStore.putIfAbsent(new ActionTaskBase("Configuration.enableANRCatch", false, options.anrCatchEnabled));

                configStore.putIfAbsent(new ActionTaskBase("Configuration.country", false, "-"));

                // init comes before start, and both see the store filled above.
                this.settings.init(context, appKey, gid, appVersion, processName, configStore);

                this.settings.start();

            } catch (Exception e) {
            }

        }

    }

}
