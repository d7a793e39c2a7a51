/*
 * Starts network monitoring once, after checking that an application or context, app id, key,
 * secret, version and a non-empty RSA key are present. It builds a NetworkMonitorManager config
 * from the provider values and the shared NetworkMonitorHost.host, then initialises the manager.
 * Afterwards it marks NetworkMonitorHost as enabled, so later applyHost calls also change the
 * manager's host.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.monitor.module.RecorderServiceProvider;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;

import java.util.concurrent.atomic.AtomicBoolean;

import sdkinit.SdkInitializer;

public final class NetworkMonitorInitializer implements SdkInitializer {
    public String rsaKey;
    public AtomicBoolean started;

    @Override
    public final void initialize(RecorderServiceProvider provider) {
        Application app = (Application) provider.contextProvider;
        Context context = (Context) provider.recorderProvider;
        String appId = (String) provider.statsProvider;
        String appKey = (String) provider.reporterProvider;
        String appVersion = (String) provider.uploaderProvider;
        String channel = (String) provider.settingsProvider;
        String appSecret = (String) provider.executorProvider;
        // compareAndSet is the last condition, so the flag is claimed only when every check
        // passes; a call that fails a check lets a later call try again.
        if ((app != null || context != null)
                && appId != null && appKey != null && appSecret != null && appVersion != null
                && !TextUtils.isEmpty(this.rsaKey)
                && this.started.compareAndSet(false, true)) {
            try {
                // host reads NetworkMonitorHost.host as it stands at this moment, which is null
                // until applyHost has run.
                NetworkMonitorManager.Config config = new NetworkMonitorManager.Config()
                        .context((Application) provider.contextProvider)
                        .appId(appId)
                        .appKey(appKey)
                        .appSecret(appSecret)
                        .appVersion(appVersion)
                        .host(NetworkMonitorHost.host)
                        .channel(channel)
                        .rsaPublicKey(this.rsaKey)
                        .userNick(null);
                try {
                    config.setNoCollectionDataType(0);
                } catch (Throwable ignored) {
                }
                NetworkMonitorManager.getInstance().init(config);
                // enableHost runs only after init returns normally; an exception leaves the host
                // switch off, so applyHost will not touch the manager.
                NetworkMonitorHost.enableHost();
            } catch (Throwable ignored) {
            }
        }
    }
}
