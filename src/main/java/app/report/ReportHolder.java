/*
 * Builds the single shared state at class load, with fresh metrics, a wall-clock start time, no
 * process name yet and a concurrent custom-info map.
 */
package app.report;

import metrics.Metrics;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ReportHolder {
    public static final Executor2 state;

    static {
        Executor2 holder = new Executor2(0);
        holder.metrics = new Metrics();
        holder.startTime = System.currentTimeMillis();
        holder.processName = null;
        holder.customInfo = new ConcurrentHashMap();
        state = holder;
    }
}
