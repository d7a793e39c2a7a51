/*
 * Lazy, null-aware cache held by a strong reference, so once stored the value is kept for the
 * object's lifetime.
 */
package app.reflect.internal;

import app.functions.Function0;

public final class LazyValue extends ReflectValue {
    public volatile Object cachedValue = null;
    public final Function0 initializer;

    public LazyValue(Function0 initializer) {
        super();
        // The initializer is not checked for null; a null initializer throws on the first invoke.
        this.initializer = initializer;
    }

    public final Object invoke() {
        Object localValue = this.cachedValue;
        Object nullValue = NULL_VALUE;
        if (localValue != null) {
            if (localValue == nullValue) {
                localValue = null;
            }

            return localValue;
        } else {
            // Unsynchronised, so racing first calls can each run the initializer.
            Object value = this.initializer.invoke();
            Object newValue = value;
            if (value == null) {
                newValue = NULL_VALUE;
            }

            this.cachedValue = newValue;
            return value;
        }
    }
}
