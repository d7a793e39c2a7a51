/*
 * Holds the collector host for network monitoring; applyHost always sets the fixed host string but
 * pushes it to NetworkMonitorManager only after enableHost has run.
 */
package app.startup;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;

public abstract class NetworkMonitorHost {
    public static String host;
    public static boolean enabled;

    public static void enableHost() {
        enabled = true;
    }

    public static void applyHost() {
        host = "adash-emas.cn-hangzhou.aliyuncs.com";
        if (enabled) {
            NetworkMonitorManager.getInstance().changeHost(host);
        }
    }
}
