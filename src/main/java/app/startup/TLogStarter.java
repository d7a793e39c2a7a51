/*
 * Starts TLog on a new background thread the first time the provider has a context, app key,
 * version and non-empty security key; setInitSync(false) is set just before the thread starts. The
 * compare-and-set sits last in the condition, so a call that fails a check does not use up the
 * single start.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.log.TLogInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

import app.monitor.module.RecorderServiceProvider;

import sdkinit.SdkInitializer;

public final class TLogStarter implements SdkInitializer {
    public AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public final void initialize(RecorderServiceProvider provider) {
        Application app = (Application) provider.contextProvider;
        Context context = (Context) provider.recorderProvider;
        String appKey = (String) provider.reporterProvider;
        String userNick = (String) provider.statsProvider;
        String securityKey = (String) provider.executorProvider;
        String appVersion = (String) provider.uploaderProvider;

        if (context != null
                && appKey != null
                && appVersion != null
                && !TextUtils.isEmpty(securityKey)
                && this.started.compareAndSet(false, true)) {
            TLogInitializer.getInstance().setInitSync(false);
            new Thread(new TLogInitTask(context, appKey, appVersion, app, securityKey, userNick, provider)).start();
        }
    }
}
