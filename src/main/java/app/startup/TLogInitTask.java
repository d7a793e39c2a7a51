/*
 * Runnable that configures and starts TLog. It reads a device id and the process name from the
 * context and builds the TLog initializer with the logs argument, the process name or DEFAULT,
 * version, channel, application, security key, user nick and app id. It then initialises TLog and
 * attaches the default monitor, an uploader and a message sender. Any exception ends setup
 * silently, so a failure in init leaves the monitor, uploader and sender unset.
 */
package app.startup;

import android.app.Application;
import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.monitor.DefaultTLogMonitorImpl;

import app.monitor.module.RecorderServiceProvider;

import fileutil.FileUtils;
import util.DeviceIdHelper;

public final class TLogInitTask implements Runnable {
    public final Context context;
    public final String appVersion;
    public final String channel;
    public final Application application;
    public final String securityKey;
    public final String userNick;
    public final String appId;
    public final RecorderServiceProvider config;

    public TLogInitTask(Context context, String appVersion, String channel, Application application, String securityKey, String appId, RecorderServiceProvider config) {
        this.context = context;
        this.appVersion = appVersion;
        this.channel = channel;
        this.application = application;
        this.securityKey = securityKey;
        // The constructor takes no nick, so userNick is always null here.
        this.userNick = null;
        this.appId = appId;
        this.config = config;
    }

    @Override
    public void run() {
        Context context2 = this.context;
        String utdid = DeviceIdHelper.getUtdid(context2);
        String appName = FileUtils.getProcessName(context2);
        // A null process name falls back to DEFAULT so the builder always receives a name.
        if (appName == null) {
            appName = "DEFAULT";
        }
        try {
            TLogInitializer.getInstance().builder(this.context,
                    null, "logs",
                    appName,
                    this.appVersion,
                    this.channel)
                    .setApplication(this.application)
                    .setSecurityKey(this.securityKey)
                    .setUserNick(this.userNick)
                    .setUtdid(utdid)
                    .setAppId(this.appId);
            // This call has its own catch, so any Throwable from it, linkage errors included, does
            // not skip init.
            try {
                TLogInitializer.getInstance().setNoCollectionDataType(0);
            } catch (Throwable ignored) {
            }
            TLogInitializer.getInstance().init();
            DefaultTLogMonitorImpl monitor = new DefaultTLogMonitorImpl();
            TLogInitializer.getInstance().settLogMonitor(monitor);
            TLogUploader uploader = new TLogUploader();
            TLogInitializer.getInstance().setLogUploader(uploader);
            TLogMessage messageSender = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(messageSender);
        } catch (Exception ignored) {
        }
    }
}
