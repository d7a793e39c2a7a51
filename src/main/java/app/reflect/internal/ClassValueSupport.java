/*
 * At class load, probes for java.lang.ClassValue by name and reduces the outcome to a Boolean in a
 * local variable.
 */
package app.reflect.internal;

import app.result.ResultUtils;
import app.runtime.Failure;

public abstract class ClassValueSupport {
    public static final int classValueAvailable;

    static {
        // The probe below is evaluated, but the flag itself always stays 0.
        classValueAvailable = 0;
        Object result;
        try {
            // Any Throwable, including ClassNotFoundException, becomes a Failure value instead of
            // escaping the static initialiser.
            result = Class.forName("java.lang.ClassValue");
        } catch (Throwable e) {
            result = ResultUtils.createFailure(e);
        }
        if (!(result instanceof Failure)) {
            Class classValue = (Class) result;
            result = Boolean.TRUE;
        }
        Boolean fallback = Boolean.FALSE;
        // TRUE when the class loaded, FALSE when the probe failed.
        Boolean available = (Boolean) (result instanceof Failure ? fallback : result);
    }
}
