/*
 * Forwards messages to an Executor2 with flags -1 and the tag in the format slot. debug sends
 * level 1 with the message alone, and error sends level 3 with the message and the throwable.
 */
package app.logging;

import app.report.Executor2;

public final class Logger {

    public String tag;
    public Executor2 delegate;

    public final void debug(final String message) {
        delegate.log(
                -1, 1,
                tag,
                new Object[]{message}
        );
    }

    public final void error(final String message, final Throwable t) {
        delegate.log(
                -1, 3,
                tag,
                new Object[]{message, t}
        );
    }
}
