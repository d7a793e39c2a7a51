package expr

enum class ArithmeticOp(private val symbol: String) {
    ADD("+"), SUBTRACT("-"), MULTIPLY("*"), DIVIDE("/");

    override fun toString(): String = symbol
}
