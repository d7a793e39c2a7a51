/*
 * Sends one log call to the shared LongMessageSplitter and then to each sink in its list, each
 * time only when the code passes isLoggable against config.stopCount. Failures are swallowed per
 * target, so one sink that throws does not stop the rest.
 */
package app.logging;

import validation.GradientValueParser;

import app.dimensions.Dimensions;

import java.util.ArrayList;

import logsink.LogSink;

public final class LogDispatcher implements LogSink {

    /**
     * The splitter is static, so every dispatcher shares one instance.
     */
    public static final LongMessageSplitter splitter = new LongMessageSplitter();

    public GradientValueParser config;
    public ArrayList sinks;

    @Override
    public final void log(final int code, final String messageHead, final String messageBody) {
        final LongMessageSplitter splitter = LogDispatcher.splitter;
        final var loggable = isLoggable(code);
        if (loggable) {
            try {
                splitter.log(code, messageHead, messageBody);
            } catch (final Throwable e) {
                //no-op
            }
        }
        try {
            // The cast assumes that sinks holds only LogSink objects; any exception while
            // iterating, such as an element of the wrong type, ends the loop silently.
            for (final LogSink sink : (ArrayList<LogSink>) this.sinks) {
                var loggable1 = isLoggable(code);
                if (loggable1) {
                    try {
                        sink.log(code, messageHead, messageBody);
                    } catch (final Throwable e) {
                        //no-op
                    }
                }
            }
        } catch (final Throwable e) {
            //no-op
        }
    }

    public final boolean isLoggable(final int count) {
        GradientValueParser config = this.config;
        // A code passes when its Dimensions ordinal is at or above the ordinal of the configured
        // stopCount.
        return ((Dimensions.ordinal(count) >= Dimensions.ordinal(config.stopCount)));
    }
}
