package app.monitor.module;

// The library role of app.monitor.module.RecorderServiceProvider (one merged class), moved out of
// the build: datatransport's scheduler provider (kind 3), whose Lifecycle2 providers, Scheduler,
// SchedulerStore and the rest are library classes that are not in the build. It joins
// RecorderServiceProvider.java again once its types compile.

import android.content.Context;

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

public final class RecorderServiceProviderLibraryRole implements Lifecycle2 {
    public final int            kind;
    public Object               contextProvider;
    public Object               recorderProvider;
    public Object               statsProvider;
    public Object               reporterProvider;
    public Object               executorProvider;
    public Object               uploaderProvider;
    public Object               settingsProvider;

    /**
     * kind is always 3 here; the seventh provider is not passed in but taken from
     * SharedPools.primaryPool at construction.
     */
    public RecorderServiceProviderLibraryRole(BoundsFilter contextProvider, Lifecycle2 recorderProvider, Lifecycle2 statsProvider, RetryHandlerProvider reporterProvider, Lifecycle2 executorProvider, Lifecycle2 uploaderProvider) {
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
}
