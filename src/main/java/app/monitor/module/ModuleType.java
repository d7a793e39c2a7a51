/*
 * Eight monitoring module identifiers; ordinals follow declaration order, so reordering changes
 * any stored ordinal.
 */
package app.monitor.module;

public enum ModuleType {
    crashreporter,
    apm,
    telescope,
    ut,
    watch,
    tlog,
    networkmonitor,
    olympic;

    private ModuleType() {
    }
}
