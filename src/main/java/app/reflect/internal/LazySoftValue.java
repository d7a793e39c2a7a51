/*
 * Lazily computed value cached behind a SoftReference: the garbage collector may clear it under
 * memory pressure, and the next invoke then runs the initializer again.
 */
package app.reflect.internal;

import app.functions.Function0;

import java.lang.ref.SoftReference;

public final class LazySoftValue extends ReflectValue implements Function0 {
    public volatile SoftReference softValue = null;
    public final Function0 initializer;

    public LazySoftValue(Object initialValue, Function0 initializer) {
        super();
        // Only the initializer is required; a null initialValue just leaves the cache empty.
        if (initializer == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties$LazySoftVal.<init> must not be null");
        }

        this.initializer = initializer;
        if (initialValue != null) {
            this.softValue = new SoftReference(initialValue);
        }

    }

    @Override
    public final Object invoke() {
        SoftReference localValue = this.softValue;
        // NULL_VALUE marks a cached null, which tells it apart from a reference the collector has
        // cleared.
        Object nullValue = NULL_VALUE;
        if (localValue != null) {
            Object cached = localValue.get();
            if (cached != null) {
                if (cached == nullValue) {
                    cached = null;
                }

                return cached;
            }
        }

        // There is no locking: concurrent callers may each run the initializer, and the last write
        // wins. If the initializer returns null, NULL_VALUE is stored, so the next call returns
        // null without running it again.
        Object value = this.initializer.invoke();
        Object newValue = value;
        if (value == null) {
            newValue = NULL_VALUE;
        }

        this.softValue = new SoftReference(newValue);
        return value;
    }
}
