/*
 * Sets up performance diagnostics once per instance: it first loads crash sampling ratios, then
 * installs StrictMode thread and VM policies and starts the enabled monitoring plugins. Ratios
 * come from a JSON string cached in private SharedPreferences, with a built-in default, and then
 * from the remote config center entry for the app key. parseSamplingConfig replaces sampleRatios
 * on each successful parse. From API 28, StrictMode violations are routed through CrashReporter
 * with the registry's executor; older versions use the drop box penalty.
 */
package app.startup;

import app.monitor.tasks.MainBinding;

import request.ValueRequest;

import strict.Api29VmPolicyHolder;
import strict.LegacyVmPolicyHolder;
import strict.MonitorConfig;
import strict.PluginMask;
import strict.ThreadViolationListener;
import strict.VmViolationListener;

import penalty.CrashReporter;

import app.constants.SharedConstants;
import app.core.AbstractHolder;
import app.core.PlatformAdapter;
import app.monitor.module.Reply;
import app.report.Executor2;
import configcenter.ConfigCenter;
import configcenter.ConfigCenters;
import configcenter.LifecycleCallbacks;
import configstore.ConfigStore;
import dispatch.ListenerDispatchTask;
import hook.ActivityManagerHook;
import hook.Registry;
import plugin.MonitorPlugin;
import sampling.SampleRatio;
import sdkinit.SdkInitializer;
import util.Logger2;
import component.ComponentRegistrar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import app.monitor.module.RecorderServiceProvider;

import com.taobao.monitor.olympic.plugins.bitmap.OverBitmapPluginImpl;
import com.taobao.monitor.olympic.plugins.block.MainBlockedPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.ActivityLeakedPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.MultiReceiverPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.MultiServicePluginImpl;
import com.taobao.monitor.olympic.plugins.preferences.SharedPreferencesPluginImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PerformanceInitializer implements SdkInitializer {
    /**
     * started is claimed before either step runs, so a failure halfway through is not retried on a
     * later call.
     */
    public AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Maps a filter type string to its SampleRatio; replaced as a whole by parseSamplingConfig and
     * null until the first successful parse.
     */
    public HashMap sampleRatios;

    @Override
    public final void initialize(RecorderServiceProvider config) {
        Context context = (Context) config.recorderProvider;
        if (context == null) {
            return;
        }
        try {
            // Both steps share one try, so an exception while loading sampling stops StrictMode
            // setup and is swallowed below.
            if (this.started.compareAndSet(false, true)) {
                loadCrashSampling(config);
                initStrictMode(context);
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }

    /**
     * Requires an Application context, which it stores on the registry; any other context throws
     * IllegalArgumentException, which initialize swallows. It installs the ActivityManager hook
     * once, publishes a MainBinding over this initializer as the shared config service, and then
     * builds and sets the thread policy and then the VM policy. Finally it runs each plugin that
     * MonitorConfig.isEnabled accepts.
     */
    public final void initStrictMode(Context context) {
        Executor2 instance = Registry.registry;
        // getClass throws NullPointerException if Registry.registry is unset, before the context
        // type is even checked.
        instance.getClass();
        if (context instanceof Application) {
            instance.application = (Application) context;
        } else {
            throw new IllegalArgumentException("Context must be 'Application' type");
        }
        // The unlocked check avoids the lock once the hook exists; the second check inside the
        // lock stops two threads from hooking twice.
        if (ActivityManagerHook.instance == null) {
            synchronized (ActivityManagerHook.class) {
                if (ActivityManagerHook.instance == null) {
                    ActivityManagerHook.hookActivityManager();
                }
            }
        }
        Reply.getInstance().getClass();
        Logger2.debug = false;
        SharedConstants.sharedCache.configService = new MainBinding(this, 7);
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
        builder.detectCustomSlowCalls();
        builder.detectResourceMismatches();
        builder.detectUnbufferedIo();
        Reply.getInstance().getClass();
        // From API 28 the penalty is handed to CrashReporter with a ThreadViolationListener; a
        // Throwable there is logged and the builder is still installed below. Older versions send
        // violations to the drop box.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                ThreadViolationListener handler = new ThreadViolationListener();
                handler.callback = new PlatformAdapter(5);
                CrashReporter.applyThreadPolicy(builder, (app.monitor.tasks.Executor2) instance.executor, handler);
            } catch (Throwable th) {
                Logger2.error(th);
            }
        } else {
            builder.penaltyDropBox();
        }
        StrictMode.setThreadPolicy(builder.build());

        AbstractHolder builderWrapper;
        // The holder wrapping the VmPolicy.Builder is picked by API level, 29 and above versus
        // older; both expose the builder through value.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            builderWrapper = new Api29VmPolicyHolder(2);
        } else {
            builderWrapper = new LegacyVmPolicyHolder(2);
        }
        Locale locale = Locale.US;
        ((StrictMode.VmPolicy.Builder) builderWrapper.value).detectContentUriWithoutPermission();
        ((StrictMode.VmPolicy.Builder) builderWrapper.value).detectLeakedClosableObjects();
        ((StrictMode.VmPolicy.Builder) builderWrapper.value).detectLeakedRegistrationObjects();
        ((StrictMode.VmPolicy.Builder) builderWrapper.value).detectLeakedSqlLiteObjects();
        Reply.getInstance().getClass();
        StrictMode.VmPolicy.Builder originalBuilder = (StrictMode.VmPolicy.Builder) builderWrapper.value;
        // Same penalty split as the thread policy: CrashReporter with a VmViolationListener from
        // API 28, the drop box otherwise.
        if (sdkInt >= 28) {
            try {
                VmViolationListener handler2 = new VmViolationListener();
                handler2.callback = new PlatformAdapter(5);
                CrashReporter.applyVmPolicy(originalBuilder, (app.monitor.tasks.Executor2) Registry.registry.executor, handler2);
            } catch (Throwable th2) {
                Logger2.error(th2);
            }
        } else {
            originalBuilder.penaltyDropBox();
        }
        StrictMode.setVmPolicy(originalBuilder.build());

        Reply.getInstance().getClass();
        // A fresh PluginMask replaces any earlier mask before the plugin checks read it.
        MonitorConfig.pluginMask = new PluginMask(61);
        // Plugins are checked and started while holding the MonitorConfig class lock, in the order
        // 1, 2, 64, 4, 8, 16, 32.
        synchronized (MonitorConfig.class) {
            if (MonitorConfig.isEnabled(1)) {
                new OverBitmapPluginImpl().execute();
            }
            if (MonitorConfig.isEnabled(2)) {
                new MonitorPlugin().execute();
            }
            if (MonitorConfig.isEnabled(64)) {
                new SharedPreferencesPluginImpl().execute();
            }
            if (MonitorConfig.isEnabled(4)) {
                new ActivityLeakedPluginImpl().execute();
            }
            if (MonitorConfig.isEnabled(8)) {
                new MultiReceiverPluginImpl().execute();
            }
            if (MonitorConfig.isEnabled(16)) {
                new MultiServicePluginImpl().execute();
            }
            if (MonitorConfig.isEnabled(32)) {
                new MainBlockedPluginImpl().execute();
            }
        }
    }

    /**
     * Loads ratios in two stages. The locally cached JSON, or the built-in default when nothing is
     * cached, is parsed first. Then the config center for this app key is fetched or created; if
     * it already holds a crash_sampling_rate string, that is parsed over the cached ratios. The
     * center's store gets the app secret on both sources and a context. A ValueRequest with
     * ComponentRegistrar as its callback is dispatched on the store executor only when listeners
     * watch the key.
     */
    public final void loadCrashSampling(RecorderServiceProvider config) {
        boolean hasValue = false;
        SharedPreferences prefs = ((Context) config.recorderProvider).getSharedPreferences("emas_crash_sample", Context.MODE_PRIVATE);
        // The default lists five filter types, each with a two-element ratio; for example [1000,1]
        // for HA_RESOURCE_LEAK becomes base 1000 and count 1.
        String cachedValue = prefs.getString("crash_sampling_rate", "{\"filterConfigs\":[{\"type\":\"HA_RESOURCE_LEAK\",\"ratio\":[1000,1]},{\"type\":\"HA_MAIN_THREAD_IO\",\"ratio\":[500,1]},{\"type\":\"HA_BIG_BITMAP\",\"ratio\":[200,1]},{\"type\":\"HA_MAIN_THREAD_BLOCK\",\"ratio\":[100,1]},{\"type\":\"HA_MEM_LEAK\",\"ratio\":[50,1]}]}");
        parseSamplingConfig(cachedValue);
        String appKey = (String) config.reporterProvider;
        Reply registry = ConfigCenters.registry;
        // Centers are cached per app key under the key plus the _--_crash suffix; for example, app
        // key abc gives abc_--_crash.
        String cacheKey = appKey + "_--_crash";
        ConfigCenter center = (ConfigCenter) ((ConcurrentHashMap) registry.cache).get(cacheKey);
        // The second get inside the registry lock stops two threads from creating separate centers
        // for the same key.
        if (center == null) {
            synchronized (registry) {
                center = (ConfigCenter) ((ConcurrentHashMap) registry.cache).get(cacheKey);
                if (center == null) {
                    center = new ConfigCenter(appKey);
                    ((ConcurrentHashMap) registry.cache).put(cacheKey, center);
                }
            }
        }
        String appSecret = (String) config.executorProvider;
        ConfigStore store = center.store;
        store.primarySource.appSecret = appSecret;
        store.secondarySource.appSecret = appSecret;
        store.context = (Context) config.recorderProvider;
        Application application = (Application) config.contextProvider;
        // When an application is available, its application context replaces the recorder context
        // set just above.
        if (application != null) {
            store.context = application.getApplicationContext();
        }
        // Lifecycle callbacks are registered at most once per registry, guarded by its shared
        // lifecycleRegistered flag.
        if (application != null && ((AtomicBoolean) registry.lifecycleRegistered).compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacks(registry));
        }
        ComponentRegistrar registrarTask = new ComponentRegistrar(10, this, config);
        Object currentValue = center.getValue(String.class, "crash_sampling_rate");
        ConfigStore listenerStore = center.store;
        // A non-null but empty value still sets hasValue without reparsing, so the ratios parsed
        // from the cache stay in place.
        if (currentValue != null) {
            String samplingRate = (String) currentValue;
            if (!TextUtils.isEmpty(samplingRate)) {
                parseSamplingConfig(samplingRate);
            }
            hasValue = true;
        }
        ValueRequest request = new ValueRequest();
        request.center = center;
        request.key = "crash_sampling_rate";
        request.type = String.class;
        request.hasValue = hasValue;
        request.callback = registrarTask;
        HashSet listeners = listenerStore.getListeners("crash_sampling_rate");
        // When no listener watches the key, nothing is dispatched and the request with its
        // ComponentRegistrar goes unused.
        if (!listeners.isEmpty()) {
            ListenerDispatchTask dispatchTask = new ListenerDispatchTask(listenerStore, listeners, request, 1);
            ConfigStore.executor.execute(dispatchTask);
        }
    }

    /**
     * Builds a new map from the filterConfigs array and swaps it in only when that array is
     * non-empty. Entries without a type, or whose ratio does not have exactly two elements, are
     * skipped, and a later duplicate type overwrites an earlier one. If every entry is skipped, an
     * empty map still replaces the old one. For type HA_MEM_LEAK with ratio [50,1], the map gets a
     * SampleRatio with raw [50,1], base 50 and count 1. Malformed JSON or a non-integer ratio is
     * printed, and the old map stays.
     */
    public final void parseSamplingConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray ratioArray;
            JSONObject configObj = new JSONObject(json);
            JSONArray filterConfigs = configObj.optJSONArray("filterConfigs");
            if (filterConfigs != null && filterConfigs.length() > 0) {
                HashMap ratioMap = new HashMap();
                for (int i = 0; i != filterConfigs.length(); ++i) {
                    JSONObject filter = filterConfigs.optJSONObject(i);
                    if (filter != null) {
                        String type = filter.optString("type");
                        ratioArray = filter.optJSONArray("ratio");
                        if (!TextUtils.isEmpty(type) && ratioArray != null && ratioArray.length() == 2) {
                            SampleRatio sampleRatio = new SampleRatio();
                            sampleRatio.raw = ratioArray.toString();
                            sampleRatio.base = ratioArray.getInt(0);
                            sampleRatio.count = ratioArray.getInt(1);
                            ratioMap.put(type, sampleRatio);
                        }
                    }
                }
                this.sampleRatios = ratioMap;
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }
}
