/*
 * Holds one shared static Reply instance for use across the settings code.
 */
package settings;

import app.monitor.module.Reply;

public abstract class ServiceConstants {
    public static final Reply serviceLogger = new Reply(21);
}
