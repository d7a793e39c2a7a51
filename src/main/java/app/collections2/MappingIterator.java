/*
 * Iterates a TransformingSequence lazily: each next pulls one element from the wrapped sequence
 * and passes it through the sequence's transformer, and removal is refused.
 */
package app.collections2;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final TransformingSequence source;
    public final Iterator inner;

    public MappingIterator(TransformingSequence transformingSequence) {
        this.source = transformingSequence;
        // The underlying iterator is taken once here, so one MappingIterator walks the sequence a
        // single time.
        this.inner = transformingSequence.sequence.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.inner.hasNext();
    }

    @Override
    public final Object next() {
        return this.source.transformer.invoke(this.inner.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
