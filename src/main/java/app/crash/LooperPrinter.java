/*
 * Receives Looper message log lines and stores each one, prefixed with a millisecond timestamp, in
 * native crash info under a rolling set of keys.
 */
package app.crash;

import android.util.Printer;

import app.nativesdk.NativeSdk;

/**
 * looperPrinter
 *
 */
public final class LooperPrinter implements Printer {

    public final CatcherManager catcher;
    public int lineIndex;

    public LooperPrinter(final CatcherManager catcher) {

        this.catcher = catcher;
        this.lineIndex = 0;

    }

    @Override
    public final void println(String x) {

        // The modulo makes a ring of 50 keys: the 51st line (index 50) overwrites anr_0.
        final String key = "anr_" + (this.lineIndex++ % 50);
        final String value = (System.currentTimeMillis() + ":" + x);

        if (this.catcher.enabled) {
            try {
                NativeSdk.putInfo(key, value);
            } catch (Exception | UnsatisfiedLinkError e) {
            }
        }

    }

}
