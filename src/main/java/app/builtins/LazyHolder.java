/*
 * Exposes one lazily computed value, whose initializer runs in PUBLICATION mode, alongside a
 * singleton instance.
 */
package app.builtins;

import lazycore.LazyMode;
import lazycore.LazyValue;

import lazyutil.Lazies;

public final class LazyHolder {
    public static final LazyHolder INSTANCE = new LazyHolder();
    public static final LazyValue lazyValue = Lazies.create(LazyMode.PUBLICATION, LazyInitializers.initializer);

}
