/*
 * Same as f_2: builds a SemaphoreSegment from id and predecessor, passing 0.
 */
package b8

object g : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
