package app.util.functions

/** Iterator over an array that does not support removal */
class ArrayIteratorAdapter<E>(array: Array<E>) : MutableIterator<E> {
    private val iterator = array.iterator()
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): E = iterator.next()
    /**
     * An array has a fixed size, so removal always throws UnsupportedOperationException.
     */
    override fun remove() { throw UnsupportedOperationException() }
}
