/*
 * Checks each log call's level before it reaches the Executor2 delegate, using the threshold and
 * sink list of the attached LogDispatcher, so logger must be set before intercept runs.
 */
package app.logging;

import validation.GradientValueParser;

import app.dimensions.Dimensions;

import app.report.Executor2;

import java.util.Iterator;

import loginterceptor.LogInterceptor;
import logsink.LogSink;

public final class FilteredLogSink implements LogInterceptor {

    public LogDispatcher logger;

    @Override
    public final void intercept(final Executor2 delegate,
                        final int flags, final int code, final String fmt, final Object[] args
    ) {
        LogDispatcher instance = this.logger;
        GradientValueParser config = instance.config;
        // Below the threshold, the loop walks the sinks until isLoggable(code) holds. isLoggable
        // is the reverse of this test, so the walk ends in a return and the call is dropped, as it
        // also is when iteration throws.
        if ((Dimensions.ordinal(code) < Dimensions.ordinal(config.stopCount))) {
            try {
                Iterator iterator = instance.sinks.iterator();
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    LogSink sink = (LogSink) iterator.next();
                } while (!instance.isLoggable(code));
            } catch (final Throwable e) {
                return;
            }
        }
        // Codes at or above the threshold pass through with their flags, format and arguments
        // unchanged.
        delegate.log(flags, code, fmt, args);
    }
}
