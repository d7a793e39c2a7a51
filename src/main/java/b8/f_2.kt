/*
 * Builds a SemaphoreSegment from an id and predecessor, always passing 0.
 */
package b8

object f_2 : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
