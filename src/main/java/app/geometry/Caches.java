/*
 * A process-wide singleton that holds one LRU cache, capped at 20 entries under the default entry
 * sizing.
 */
package app.geometry;

import androidx.collection.LruCache;

public final class Caches {
    public static final Caches INSTANCE = new Caches();
    public final LruCache lruCache = new LruCache(20);
}
