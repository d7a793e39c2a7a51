package expr

enum class NullCoalescingOp {
    NULL_COALESCING;

    override fun toString(): String = "?:"
}
