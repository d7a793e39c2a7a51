/*
 * Equality key for a ClassLoader by identity that holds the loader only weakly, so the key does
 * not keep it alive.
 */
package app.reflect.internal;

import java.lang.ref.WeakReference;

public final class ClassLoaderKey {
    public final int loaderHash;
    public final WeakReference loaderRef;

    public ClassLoaderKey(ClassLoader loader) {
        this.loaderRef = new WeakReference(loader);
        // Taken up front so the hash stays fixed after the loader is collected; a null loader
        // hashes to 0.
        this.loaderHash = System.identityHashCode(loader);
    }

    @Override
    public final boolean equals(Object other) {
        // Once both loaders are collected, two keys compare equal, because both references then
        // return null.
        return other instanceof ClassLoaderKey && this.loaderRef.get() == ((ClassLoaderKey)other).loaderRef.get();
    }

    @Override
    public final int hashCode() {
        return this.loaderHash;
    }

    @Override
    public final String toString() {
        ClassLoader loader = (ClassLoader)this.loaderRef.get();
        String text;
        if (loader != null) {
            text = loader.toString();
            if (text != null) {
                return text;
            }
        }

        text = "<null>";
        return text;
    }
}
