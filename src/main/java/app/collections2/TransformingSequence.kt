/*
 * Pairs a source sequence with a per-element transformer and hands iteration to a MappingIterator
 * built from this object.
 */
package app.collections2

internal class TransformingSequence<T, R>(@JvmField val sequence: Sequence<T>, @JvmField val transformer: Function1<T, R>) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        @Suppress("UNCHECKED_CAST")
        return MappingIterator(this) as Iterator<R>
    }
}
