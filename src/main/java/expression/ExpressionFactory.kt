package expression

import expr.JsonDecoder
import expr.ParseException
import parser.ExpressionParser

/** Parses an expression text of the app's expression language into its evaluable tree. */
object ExpressionFactory {
    @JvmStatic
    @Throws(ParseException::class)
    fun create(text: String): JsonDecoder = ExpressionParser(text).parseNullCoalescing()
}
