/*
 * Handles content in chunks of at most MAX_PART_LENGTH characters by processing the first chunk
 * and then recursing on the rest.
 */
package app.logging;

import app.dimensions.Dimensions;

import logsink.LogSink;

public final class LongMessageSplitter implements LogSink {

    private static final int MAX_PART_LENGTH = 4000;

    @Override
    public final void log(final int code, final String tag, final String content) {
        final String nextPart;
        final boolean next;
        // For 9000 characters, the calls see 9000, then 5000, then 1000 characters; content of
        // exactly 4000 characters makes a single call.
        if ((content.length() > MAX_PART_LENGTH)) {
            nextPart = content.substring(MAX_PART_LENGTH);
            content.substring(0, MAX_PART_LENGTH);
            next = true;
        } else {
            nextPart = null;
            next = false;
        }
        // Nothing is written for any level.
        switch (Dimensions.ordinal(code)) {
        }
        if (next)
            log(code, tag, nextPart);
    }
}
