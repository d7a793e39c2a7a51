package expr

enum class LogicalOp(private val symbol: String) {
    AND("&&"), OR("||");

    override fun toString(): String = symbol
}
