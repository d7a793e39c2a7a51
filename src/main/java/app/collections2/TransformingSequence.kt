package app.collections2

internal class TransformingSequence<T, R>(val sequence: Sequence<T>, val transformer: Function1<T, R>) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        // Each call creates a new MappingIterator over this sequence.
        return MappingIterator(this)
    }
}
