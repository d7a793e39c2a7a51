/*
 * Listens to activity lifecycle callbacks and keeps the shared CrashContext up to date with the
 * current activity class name, the foreground flag and the last page URI. The same values are
 * copied into native crash info through NativeSdk.putInfo. Start, stop, background and foreground
 * events each go through trackEvent. trackEvent hands a MemoryTrackTask to the shared executor
 * with a per-listener sequence number, so page and memory snapshots are recorded off the callback
 * thread. The Date and formatter fields are shared with those tasks.
 */
package app.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.concurrent.TaskExecutor;
import app.nativecore.NativeCore;
import app.nativesdk.NativeSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity生命周期监听器，监听Activity的回调
 *
 */
public final class ActivityTracker implements app.lifecycle.ActivityLifecycleListener {

    public final CrashContext monitor;
    /**
     * Shared with MemoryTrackTask, which takes its value modulo 100 to pick the track slot to
     * overwrite.
     */
    public final AtomicInteger counter;

    /**
     * Bumped once per tracked event by trackEvent; a plain int, unlike the atomic counter.
     */
    public int activityIndex;

    /**
     * A single mutable Date reused by each MemoryTrackTask, which sets its time just before
     * formatting.
     */
    public final Date date;
    public final SimpleDateFormat timeFormat;

    public ActivityTracker(final CrashContext monitor) {

        this.monitor = monitor;

        this.counter = new AtomicInteger(0);

        this.activityIndex = 0;

        this.date = new Date();
        // hh gives a 12-hour clock with no AM/PM marker, so 1 am and 1 pm both format as 01.
        this.timeFormat = new SimpleDateFormat("hh:mm:ss");

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // controller 名称
        this.monitor.controllerName = activity.getClass().getName();

    }

    @Override
    public final void onActivityStarted(Activity activity) {

        // 获取当前页面的uri信息
        String uri = "null";

        // A missing intent or a missing data string both leave the text "null", so the native side
        // never receives a Java null for the URI.
        Intent intent = activity.getIntent();
        if (intent != null) {
            String uriStr = intent.getDataString();

            uri = uriStr == null ? "null" : uriStr;
        }

        // track
        this.trackEvent(activity, "onStart", uri);

        // controller 名称
        this.monitor.controllerName = activity.getClass().getName();

        // controller name
        String controllerInfo = this.monitor.controllerName + "_" + this.activityIndex;
        // trackEvent has already bumped activityIndex, so the controller suffix is the next
        // sequence: on the first onStart the task gets sequence 0 while the controller info reads
        // Name_1.
        CatcherManager catcher = this.monitor.catcherManager;
        if (catcher.enabled) {
            try {
                // UnsatisfiedLinkError is an Error, not an Exception, so it must be named to keep
                // a missing native library from escaping the callback.
                NativeSdk.putInfo("_controller", controllerInfo);
            } catch (Exception | UnsatisfiedLinkError e) {
            }
        }

        // foreground
        String foreground = String.valueOf(this.monitor.foreground);
        CatcherManager foregroundCatcher = this.monitor.catcherManager;
        if (foregroundCatcher.enabled) {
            try {
                NativeSdk.putInfo("_foreground", foreground);
            } catch (Exception | UnsatisfiedLinkError e) {
            }
        }

        // record previous page url
        this.monitor.lastPageUrl = uri;
        // Written without checking catcher.enabled, unlike the _controller and _foreground keys.
        try {
            NativeSdk.putInfo("last_page_url", uri);
        } catch (Exception | UnsatisfiedLinkError e) {
        }

    }

    @Override
    public final void onActivityStopped(Activity activity) {

        // 获取当前页面的uri信息
        String uri = "null";

        Intent intent = activity.getIntent();
        if (intent != null) {
            String uriStr = intent.getDataString();

            uri = uriStr == null ? "null" : uriStr;
        }

        // track
        this.trackEvent(activity, "onStop", uri);

    }

    @Override
    public final void onBackground(Activity activity) {

        // 不可见
        this.monitor.foreground = false;

        // 获取当前页面的uri信息
        String uri = "null";

        Intent intent = activity.getIntent();
        if (intent != null) {
            String uriStr = intent.getDataString();

            uri = uriStr == null ? "null" : uriStr;
        }

        // background
        this.monitor.controllerName = "background";
        // The literal "background" replaces the class name while the app is hidden; the next
        // onActivityCreated or onActivityStarted puts a class name back.
        NativeCore.setForeground(this.monitor.foreground);

        // foreground
        String foreground = String.valueOf(this.monitor.foreground);
        CatcherManager catcher = this.monitor.catcherManager;
        if (catcher.enabled) {
            try {
                NativeSdk.putInfo("_foreground", foreground);
            } catch (Exception | UnsatisfiedLinkError e) {
            }
        }

        // track
        this.trackEvent(activity, "onBackground", uri);

    }

    @Override
    public final void onForeground(Activity activity) {

        // 可见
        this.monitor.foreground = true;

        // 获取当前页面的uri信息
        String uri = "null";

        Intent intent = activity.getIntent();
        if (intent != null) {
            String uriStr = intent.getDataString();

            uri = uriStr == null ? "null" : uriStr;
        }

        NativeCore.setForeground(this.monitor.foreground);

        // track
        this.trackEvent(activity, "onForeground", uri);

    }

    public final void trackEvent(final Activity activity, final String action, final String data) {

        // Post-increment: the task receives the value before the bump, so sequences run 0, 1, 2 in
        // call order.
        final int sequence = this.activityIndex++;

        final String pageName = activity.getClass().getSimpleName();
        // The Activity itself goes to the task so it can ask ActivityManager for memory figures on
        // the executor thread.
        TaskExecutor.executor.submit(new MemoryTrackTask(this, pageName, action, data, activity, sequence));

    }

}
