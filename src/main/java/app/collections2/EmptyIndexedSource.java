/*
 * A single shared empty source: slicing at any index returns the same instance and iterating
 * yields no elements, so callers can slice or iterate without null checks.
 */
package app.collections2;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

public final class EmptyIndexedSource implements IndexedSource, Traversable {
    public static final EmptyIndexedSource INSTANCE = new EmptyIndexedSource();

    @Override
    public final Traversable firstSlice(int i) {
        return INSTANCE;
    }

    @Override
    public final Traversable secondSlice(int i) {
        return INSTANCE;
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
