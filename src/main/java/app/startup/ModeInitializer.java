/*
 * Initializer whose behaviour is fixed by the mode given to its constructor. Mode 0 runs a
 * CrashMonitorTask synchronously on the calling thread with the provider's credentials. Every
 * other mode touches the ListenerRegistry singleton and, when ModeListenerFlag is on, appends an
 * ElementService to its listener list. Both paths claim the started flag only after their null
 * checks pass, so each instance acts at most once and a call with missing values can be retried
 * later.
 */
package app.startup;

import app.monitor.module.RecorderServiceProvider;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.ListenerRegistry;

import modeflags.ModeListenerFlag;
import sdkinit.SdkInitializer;
import service.ElementService;

public final class ModeInitializer implements SdkInitializer {
    public final int mode;
    public AtomicBoolean started;

    public ModeInitializer(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                return;
            default:
                started = new AtomicBoolean(false);
                return;
        }
    }

    @Override
    public final void initialize(RecorderServiceProvider provider) {
        switch (this.mode) {
            case 0:
                {
                    // Mode 0 starts crash monitoring
                    String appId = (String) provider.statsProvider;
                    String appKey = (String) provider.reporterProvider;
                    String appSecret = (String) provider.executorProvider;
                    String appVersion = (String) provider.uploaderProvider;
                    Context context = (Context) provider.recorderProvider;
                    // appSecret and channel may be null; only the context, id, key and version are
                    // required, and run() is called directly, so crash setup blocks this call.
                    if (context != null && appId != null && appKey != null && appVersion != null) {
                        String channel = (String) provider.settingsProvider;
                        if (this.started.compareAndSet(false, true)) {
                            new CrashMonitorTask(context, appId, appKey, appSecret, appVersion, channel).run();
                        }
                    }
                    return;
                }
            default:
                {
                    String appVersion = (String) provider.uploaderProvider;
                    if ((Context) provider.recorderProvider != null && appVersion != null
                            && this.started.compareAndSet(false, true)) {
                        try {
                            // The returned registry is discarded here; the call sits in its own
                            // try so an exception from it is ignored before the flag check.
                            ListenerRegistry.getInstance();
                        } catch (Exception ignored) {
                        }
                        if (ModeListenerFlag.enabled) {
                            ElementService registeredListener = new ElementService(5);
                            ListenerRegistry registry = ListenerRegistry.getInstance();
                            try {
                                ArrayList listeners = registry.listeners;
                                // A null listener list is skipped rather than replaced, so the
                                // ElementService is then not registered anywhere.
                                if (listeners != null) {
                                    listeners.add(registeredListener);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    return;
                }
        }
    }
}
