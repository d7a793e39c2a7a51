package app.monitor.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.backend.RecorderRegistry;
import app.events.RetryHandler;
import app.events.Scheduler;
import app.filter.BoundsFilter;
import app.guard.ExecutionGuard;
import app.lifecycle.Lifecycle2;
import app.scheduling.RetryHandlerProvider;
import app.store.SchedulerStore;

import location.collect.DataCollector;
import pools.Clock;
import pools.SharedPools;

import java.util.concurrent.Executor;

/**
 * One class, two roles picked by constructor: a view binding whose fields hold views, and a kind-3
 * provider whose fields hold Lifecycle2 providers.
 */
public final class RecorderServiceProvider implements Lifecycle2, ViewBinding {
    public final int            kind;
    public Object               contextProvider;
    public Object               recorderProvider;
    public Object               statsProvider;
    public Object               reporterProvider;
    public Object               executorProvider;
    public Object               uploaderProvider;
    public Object               settingsProvider;

    /**
     * Leaves every field null: get() then throws NullPointerException and getRoot() returns null.
     */
    public RecorderServiceProvider(int kind) {
        this.kind = kind;
    }

    /**
     * View-binding form: the root goes in contextProvider for getRoot(); calling get() on this
     * form fails with ClassCastException.
     */
    public RecorderServiceProvider(ConstraintLayout root, View view, View view1, TextView text, TextView text1, View view2, TextView text2, int kind) {
        this.kind = kind;
        this.contextProvider = root;
        this.recorderProvider = view;
        this.statsProvider = view1;
        this.reporterProvider = text;
        this.executorProvider = text1;
        this.uploaderProvider = view2;
        this.settingsProvider = text2;
    }

    /**
     * kind is always 3 here; the seventh provider is not passed in but taken from
     * SharedPools.primaryPool at construction.
     */
    public RecorderServiceProvider(BoundsFilter contextProvider, Lifecycle2 recorderProvider, Lifecycle2 statsProvider, RetryHandlerProvider reporterProvider, Lifecycle2 executorProvider, Lifecycle2 uploaderProvider) {
        this.kind = 3;
        DataCollector fallback = SharedPools.primaryPool;
        this.contextProvider = contextProvider;
        this.recorderProvider = recorderProvider;
        this.statsProvider = statsProvider;
        this.reporterProvider = reporterProvider;
        this.executorProvider = executorProvider;
        this.uploaderProvider = uploaderProvider;
        this.settingsProvider = fallback;
    }

    /**
     * Resolves all seven providers in field order on every call and builds a new Scheduler each
     * time; nothing is cached.
     */
    @Override
    public Object get() {
        Context context = (Context)((Lifecycle2)this.contextProvider).get();
        RecorderRegistry recorder = (RecorderRegistry)((Lifecycle2)this.recorderProvider).get();
        SchedulerStore stats = (SchedulerStore)((Lifecycle2)this.statsProvider).get();
        RetryHandler reporter = (RetryHandler)((Lifecycle2)this.reporterProvider).get();
        Executor executor = (Executor)((Lifecycle2)this.executorProvider).get();
        ExecutionGuard uploader = (ExecutionGuard)((Lifecycle2)this.uploaderProvider).get();
        Clock settings = (Clock)((Lifecycle2)this.settingsProvider).get();
        return new Scheduler(context, recorder, stats, reporter, executor, uploader, settings);
    }

    @Override
    public View getRoot() {
        // Both branches return contextProvider, so it must hold a ConstraintLayout or the cast
        // throws.
        switch (kind) {
            case 4:
                return (ConstraintLayout)this.contextProvider;
            default:
                return (ConstraintLayout)this.contextProvider;
        }
    }
}
