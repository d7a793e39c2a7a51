package expr

/** Token kinds produced by ExpressionParser's tokenizer. */
enum class TokenType {
    NUMBER, STRING, IDENTIFIER, DOT, LBRACKET, RBRACKET, LPAREN, RPAREN,
    NULL_COALESCING_OP, LOGICAL_OP, COMPARISON_OP, ARITHMETIC_OP
}
