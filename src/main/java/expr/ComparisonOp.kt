package expr

enum class ComparisonOp(private val symbol: String) {
    EQUALS("=="), NOT_EQUALS("!="), GREATER_THAN(">"), LESS_THAN("<"),
    GREATER_THAN_OR_EQUAL(">="), LESS_THAN_OR_EQUAL("<=");

    override fun toString(): String = symbol
}
