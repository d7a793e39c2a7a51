/*
 * Turns an expression string into a tree of JsonDecoder nodes. The constructor scans the whole
 * text into a token list up front, and the parse methods then walk that list by recursive descent,
 * sharing currentTokenIndex and currentToken as the cursor. Precedence runs from
 * parseNullCoalescing (lowest, also used for parenthesised and bracketed sub-expressions) through
 * parseLogical, parseComparison, parseAdditive and parseTerm down to parsePrimary. Tokens are
 * consumed only through expect. Once an operand is complete, a token that no level accepts ends
 * parsing without error and is left unread.
 */
package parser

import expr.AccessExpression
import expr.ArithmeticOp
import expr.BinaryExpression
import expr.ComparisonOp
import expr.JsonDecoder
import expr.LiteralOrVariable
import expr.LogicalOp
import expr.NullCoalescingOp
import expr.ParseException
import expr.Token
import expr.TokenType
import java.io.Serializable

/**
 * Built from a String, expressionString holds the text, tokens a List<Token>, currentToken the
 * Token at currentTokenIndex, and max the scan end. (The class-file reader R8 merged into these
 * fields is in ExpressionParserLibraryRoles.kt, out of the build.)
 */
class ExpressionParser {

    // ================================================================================================================
    // Constructors
    // ================================================================================================================

    @Throws(ParseException::class)
    constructor(expressionStr: String) {
        // Must be assigned before tokenize runs, because tokenize reads it; the token list is
        // fixed from here on.
        this.expressionString = expressionStr
        this.tokens = tokenize()
        this.currentTokenIndex = 0

        // Empty or whitespace-only input yields no tokens, so currentToken stays null.
        if ((tokens as List<*>).isNotEmpty()) {
            this.currentToken = (tokens as List<*>)[0] as Token
        }
    }


    // ================================================================================================================
    // Methods
    // ================================================================================================================


    @Throws(ParseException::class)
    fun parsePrimary(): JsonDecoder {
        // Reads the current token without an end check. For "1 +", expect has left currentToken on
        // the "+" token, so that token reaches the final throw as "Unexpected token: +".
        val value = (currentToken as Token).value
        val type = (currentToken as Token).type
        val tokens = this.tokens as List<*>

        // Each branch tests the type before calling expect, so expect cannot fail here and only
        // advances the cursor.
        if (type == TokenType.NUMBER) {
            expect(TokenType.NUMBER)
            try {
                // A decimal point gives a Double, otherwise an Int, or a Long beyond Int range, e.g.
                // 3000000000. Digits beyond Long range raise NumberFormatException, which becomes
                // a ParseException.
                return if (value.contains(".")) {
                    LiteralOrVariable(value.toDouble())
                } else {
                    LiteralOrVariable(value.toIntOrNull() ?: value.toLong())
                }
            } catch (e: NumberFormatException) {
                // The NumberFormatException is kept as the cause of the ParseException.
                throw ParseException("Invalid number format: $value", e)
            }
        }
        else if (type == TokenType.STRING) {
            expect(TokenType.STRING)
            // a quoted string is a literal value, not a variable name
            return LiteralOrVariable(value as Any)
        }
        else if (type == TokenType.IDENTIFIER) {
            expect(TokenType.IDENTIFIER)

            // The name becomes the base node, and each ".name" that follows wraps the node built
            // so far, so "a.b.c" becomes access(access(a, b), c).
            var current: JsonDecoder = LiteralOrVariable(value)

            while (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.DOT) {
                expect(TokenType.DOT)

                // For "a." at the end of input, expect has left currentToken on the DOT, so this
                // check also catches a missing name after a trailing dot.
                if ((currentToken as Token).type != TokenType.IDENTIFIER) {
                    throw ParseException("Expected identifier after dot")
                }

                val propertyName = (currentToken as Token).value

                expect(TokenType.IDENTIFIER)

                current = AccessExpression(current, propertyName)
            }


            // Only one bracket is taken. In "a[0][1]" the second "[" goes back to the callers,
            // none of which accept it, so parsing stops there.
            if (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.LBRACKET) {
                expect(TokenType.LBRACKET)

                // The index is a full lowest-precedence expression, so "a[i + 1]" and "a[x ?: 0]"
                // both parse.
                val indexExpr = parseNullCoalescing()

                expect(TokenType.RBRACKET)

                // Unlike the dot steps, the base is passed as its toString() text, while the index
                // stays a node.
                current = AccessExpression(current.toString(), indexExpr)


                // property access may follow the index
                while (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.DOT) {
                    expect(TokenType.DOT)

                    if ((currentToken as Token).type != TokenType.IDENTIFIER) {
                        throw ParseException("Expected identifier after dot")
                    }

                    val propertyName = (currentToken as Token).value

                    expect(TokenType.IDENTIFIER)

                    current = AccessExpression(current, propertyName)
                }
            }

            return current
        }
        else if (type == TokenType.LPAREN) {
            // Parentheses restart at the lowest precedence, so "(a || b) && c" groups as written.
            expect(TokenType.LPAREN)
            var result = parseNullCoalescing()
            expect(TokenType.RPAREN)


            // A group takes the same dot and single-bracket suffixes as a name, so "(a ?: b).c"
            // reads c from the coalesced node.
            while (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.DOT) {
                expect(TokenType.DOT)

                if ((currentToken as Token).type != TokenType.IDENTIFIER) {
                    throw ParseException("Expected identifier after dot")
                }

                val propertyName = (currentToken as Token).value

                expect(TokenType.IDENTIFIER)

                result = AccessExpression(result, propertyName)
            }

            if (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.LBRACKET) {
                expect(TokenType.LBRACKET)

                val indexExpr = parseNullCoalescing()

                expect(TokenType.RBRACKET)

                result = AccessExpression(result.toString(), indexExpr)


                while (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.DOT) {
                    expect(TokenType.DOT)

                    if ((currentToken as Token).type != TokenType.IDENTIFIER) {
                        throw ParseException("Expected identifier after dot")
                    }

                    val propertyName = (currentToken as Token).value

                    expect(TokenType.IDENTIFIER)

                    result = AccessExpression(result, propertyName)
                }
            }

            return result
        }

        // Reached for tokens that cannot start an operand, such as an operator, ")", "]", "." or
        // "?:". The message shows the token's text.
        throw ParseException("Unexpected token: $value")
    }

    @Throws(ParseException::class)
    fun parseNullCoalescing(): JsonDecoder {
        var left = parseLogical()
        val tokens = this.tokens as List<*>

        // Matched on the token text. Only one "?:" is taken, so in "a ?: b ?: c" the second one is
        // left unread.
        if (currentTokenIndex < tokens.size && (currentToken as Token).value == "?:") {
            expect(TokenType.NULL_COALESCING_OP)
            val kind = NullCoalescingOp.NULL_COALESCING
            // The right side is parsed at logical level rather than by recursing into this method,
            // which is why a second "?:" is not chained.
            val right = parseLogical()

            // the right operand is attached to the left one through an access expression
            left = AccessExpression(left, right)

            // These dots wrap the whole coalesced node. They are reached only when the right
            // operand ends in a number or quoted string, since names and groups take their own
            // dots. For example, in a ?: 'x'.y the ".y" wraps access(a, 'x').
            while (currentTokenIndex < tokens.size && (currentToken as Token).type == TokenType.DOT) {
                expect(TokenType.DOT)

                if ((currentToken as Token).type != TokenType.IDENTIFIER) {
                    throw ParseException("Expected identifier after dot")
                }

                val propertyName = (currentToken as Token).value

                expect(TokenType.IDENTIFIER)

                left = AccessExpression(left, propertyName)
            }
        }

        return left
    }

    @Throws(ParseException::class)
    fun parseLogical(): JsonDecoder {
        // && and || share one level and group left to right, so "a || b && c" becomes (a || b) &&
        // c.
        var left = parseComparison()
        val tokens = this.tokens as List<*>

        while (currentTokenIndex < tokens.size) {
            val value = (currentToken as Token).value

            // Operators are matched by text and then checked by type in expect. A quoted string
            // whose text is "&&" right after an operand therefore makes expect throw instead of
            // ending the loop.
            if ("&&" == value) {
                expect(TokenType.LOGICAL_OP)
                val right = parseComparison()
                left = BinaryExpression(LogicalOp.AND, left, right)
            } else if ("||" == value) {
                expect(TokenType.LOGICAL_OP)
                val right = parseComparison()
                left = BinaryExpression(LogicalOp.OR, left, right)
            } else {
                break
            }
        }

        return left
    }

    @Throws(ParseException::class)
    fun parseComparison(): JsonDecoder {
        // At most one comparison is taken, and its operands are additive expressions. "1 + 2 < 4"
        // compares the sum with 4, while "1 < 2 < 3" parses 1 < 2 and leaves "< 3" unread.
        var expr = parseAdditive()
        val tokens = this.tokens as List<*>

        if (currentTokenIndex < tokens.size) {
            val value = (currentToken as Token).value

            // Any other text leaves expr exactly as parseAdditive returned it.
            if ("==" == value) {
                expect(TokenType.COMPARISON_OP)
                expr = BinaryExpression(ComparisonOp.EQUALS, expr, parseAdditive())
            } else if ("!=" == value) {
                expect(TokenType.COMPARISON_OP)
                expr = BinaryExpression(ComparisonOp.NOT_EQUALS, expr, parseAdditive())
            } else if (">" == value) {
                expect(TokenType.COMPARISON_OP)
                expr = BinaryExpression(ComparisonOp.GREATER_THAN, expr, parseAdditive())
            } else if ("<" == value) {
                expect(TokenType.COMPARISON_OP)
                expr = BinaryExpression(ComparisonOp.LESS_THAN, expr, parseAdditive())
            } else if (">=" == value) {
                expect(TokenType.COMPARISON_OP)
                expr = BinaryExpression(ComparisonOp.GREATER_THAN_OR_EQUAL, expr, parseAdditive())
            } else if ("<=" == value) {
                expect(TokenType.COMPARISON_OP)
                expr = BinaryExpression(ComparisonOp.LESS_THAN_OR_EQUAL, expr, parseAdditive())
            }
        }

        return expr
    }

    @Throws(ParseException::class)
    fun parseAdditive(): JsonDecoder {
        // + and - group left to right, so "8 - 3 - 2" becomes (8 - 3) - 2, which is 3, not 7.
        var left = parseTerm()
        val tokens = this.tokens as List<*>

        while (currentTokenIndex < tokens.size) {
            val value = (currentToken as Token).value

            if ("+" == value) {
                expect(TokenType.ARITHMETIC_OP)
                val right = parseTerm()
                left = BinaryExpression(ArithmeticOp.ADD, left, right)
            } else if ("-" == value) {
                expect(TokenType.ARITHMETIC_OP)
                val right = parseTerm()
                left = BinaryExpression(ArithmeticOp.SUBTRACT, left, right)
            } else {
                break
            }
        }

        return left
    }

    @Throws(ParseException::class)
    fun parseTerm(): JsonDecoder {
        // * and / bind tighter than + and - because each of their operands is a primary. "8 / 2 *
        // 2" groups as (8 / 2) * 2.
        var left = parsePrimary()
        val tokens = this.tokens as List<*>

        while (currentTokenIndex < tokens.size) {
            val value = (currentToken as Token).value

            if ("*" == value) {
                expect(TokenType.ARITHMETIC_OP)
                val right = parsePrimary()
                left = BinaryExpression(ArithmeticOp.MULTIPLY, left, right)
            } else if ("/" == value) {
                expect(TokenType.ARITHMETIC_OP)
                val right = parsePrimary()
                left = BinaryExpression(ArithmeticOp.DIVIDE, left, right)
            } else {
                break
            }
        }

        return left
    }

    @Throws(ParseException::class)
    private fun tokenize(): MutableList<Token> {
        val expressionString = this.expressionString as String
        val tokens = mutableListOf<Token>()
        var i = 0
        val length = expressionString.length

        // Each branch either advances i or throws, which is what lets the scan terminate.
        while (i < length) {
            val ch = expressionString[i]
            when {
                ch.isWhitespace() -> {
                    i++
                }
                // Digits and at most one '.' form a number. "1.2.3" yields NUMBER 1.2, DOT, NUMBER
                // 3, and ".5" yields DOT followed by NUMBER 5.
                ch.isDigit() -> {
                    val sb = StringBuilder()
                    var hasDecimalPoint = false
                    while (i < length) {
                        val currentChar = expressionString[i]
                        if (currentChar.isDigit()) {
                            sb.append(currentChar)
                            i++
                        } else if (currentChar == '.' && !hasDecimalPoint) {
                            sb.append(currentChar)
                            i++
                            hasDecimalPoint = true
                        } else {
                            break
                        }
                    }
                    tokens.add(Token(TokenType.NUMBER, sb.toString()))
                }
                // Identifiers start with a letter or underscore and continue with letters, digits
                // and underscores; words such as true get no separate token type.
                ch.isLetter() || ch == '_' -> {
                    val sb = StringBuilder()
                    while (i < length) {
                        val currentChar = expressionString[i]
                        if (currentChar.isLetterOrDigit() || currentChar == '_') {
                            sb.append(currentChar)
                            i++
                        } else break
                    }
                    tokens.add(Token(TokenType.IDENTIFIER, sb.toString()))
                }
                // Either quote opens a string that only the same quote closes, so an apostrophe
                // inside double quotes needs no escape. An unclosed string runs to the end of
                // input without an error.
                ch == '"' || ch == '\'' -> {
                    val sb = StringBuilder()
                    val quoteChar = ch
                    i++
                    while (i < length) {
                        val currentChar = expressionString[i]
                        if (currentChar == quoteChar) {
                            i++
                            break
                        }

                        // A backslash takes the next character. n, r and t become control
                        // characters, and anything else, including either quote, is kept as is, so
                        // 'it\'s' gives it's. A backslash as the very last character is kept
                        // literally by the else branch.
                        if (currentChar == '\\' && i + 1 < length) {
                            i++
                            val escaped = expressionString[i]
                            when (escaped) {
                                'n' -> sb.append('\n')
                                'r' -> sb.append('\r')
                                't' -> sb.append('\t')
                                '"' -> sb.append('"')
                                '\'' -> sb.append('\'')
                                '\\' -> sb.append('\\')
                                else -> sb.append(escaped)
                            }
                            i++
                        } else {
                            sb.append(currentChar)
                            i++
                        }
                    }
                    tokens.add(Token(TokenType.STRING, sb.toString()))
                }
                // Parentheses are matched before the two-character test, so they never reach it.
                ch == '(' -> {
                    tokens.add(Token(TokenType.LPAREN, "("))
                    i++
                }
                ch == ')' -> {
                    tokens.add(Token(TokenType.RPAREN, ")"))
                    i++
                }
                // Handle multi-character operators first
                i + 1 < length -> {
                    // A pair that is not an operator falls through to the single-character cases:
                    // ">=" is one token, but ">-" gives ">" and leaves "-" for the next pass. A
                    // lone '=', '!', '&', '?' or ':' matches nothing, so "a = b" throws
                    // Unrecognized character: =.
                    val twoChars = expressionString.substring(i, i + 2)
                    when (twoChars) {
                        "==", "!=", ">=", "<=" -> {
                            tokens.add(Token(TokenType.COMPARISON_OP, twoChars))
                            i += 2
                        }
                        "&&", "||" -> {
                            tokens.add(Token(TokenType.LOGICAL_OP, twoChars))
                            i += 2
                        }
                        "?:" -> {
                            tokens.add(Token(TokenType.NULL_COALESCING_OP, twoChars))
                            i += 2
                        }
                        else -> {
                            // Handle single-character operators
                            when (ch) {
                                '+', '*', '/' -> {
                                    tokens.add(Token(TokenType.ARITHMETIC_OP, ch.toString()))
                                    i++
                                }
                                '-' -> {
                                    // allow negative numbers
                                    val prevIsOperatorContext = tokens.isEmpty() || when (tokens.last().type) {
                                        // A minus opens a number only at the start of input, or
                                        // after an operator, "(" or "[", and only when a digit
                                        // follows directly. "a>-1" gives ">" and NUMBER -1, while
                                        // "a-1", "5 - 1" and "- 1" all produce an ARITHMETIC_OP
                                        // minus.
                                        TokenType.ARITHMETIC_OP, TokenType.COMPARISON_OP,
                                        TokenType.LOGICAL_OP, TokenType.LPAREN, TokenType.LBRACKET -> true
                                        else -> false
                                    }

                                    if (prevIsOperatorContext && i + 1 < length && expressionString[i + 1].isDigit()) {
                                        // parse negative number
                                        val sb = StringBuilder()
                                        sb.append(ch)
                                        i++
                                        var hasDecimalPoint = false
                                        while (i < length) {
                                            val currentChar = expressionString[i]
                                            if (currentChar.isDigit()) {
                                                sb.append(currentChar)
                                                i++
                                            } else if (currentChar == '.' && !hasDecimalPoint) {
                                                sb.append(currentChar)
                                                i++
                                                hasDecimalPoint = true
                                            } else {
                                                break
                                            }
                                        }
                                        // The sign stays in the token text, so parsePrimary reads
                                        // "-2" straight into Int -2.
                                        tokens.add(Token(TokenType.NUMBER, sb.toString()))
                                    } else {
                                        tokens.add(Token(TokenType.ARITHMETIC_OP, ch.toString()))
                                        i++
                                    }
                                }
                                '>', '<' -> {
                                    tokens.add(Token(TokenType.COMPARISON_OP, ch.toString()))
                                    i++
                                }
                                '[' -> {
                                    tokens.add(Token(TokenType.LBRACKET, "["))
                                    i++
                                }
                                ']' -> {
                                    tokens.add(Token(TokenType.RBRACKET, "]"))
                                    i++
                                }
                                '.' -> {
                                    tokens.add(Token(TokenType.DOT, "."))
                                    i++
                                }
                                else -> throw ParseException("Unrecognized character: $ch")
                            }
                        }
                    }
                }
                else -> {
                    // Handle single-character operators (for end of string cases)
                    when (ch) {
                        '+', '*', '/' -> {
                            tokens.add(Token(TokenType.ARITHMETIC_OP, ch.toString()))
                            i++
                        }
                        '-' -> {
                            // This is the final character, so no digit can follow and a minus here
                            // is always an operator.
                            tokens.add(Token(TokenType.ARITHMETIC_OP, ch.toString()))
                            i++
                        }
                        '>', '<' -> {
                            tokens.add(Token(TokenType.COMPARISON_OP, ch.toString()))
                            i++
                        }
                        '[' -> {
                            // A trailing "[" or "." still becomes a token; the parser then rejects
                            // it when expecting more.
                            tokens.add(Token(TokenType.LBRACKET, "["))
                            i++
                        }
                        ']' -> {
                            tokens.add(Token(TokenType.RBRACKET, "]"))
                            i++
                        }
                        '.' -> {
                            tokens.add(Token(TokenType.DOT, "."))
                            i++
                        }
                        else -> throw ParseException("Unrecognized character: $ch")
                    }
                }
            }
        }

        // max also carries the scan position, which ends at the end of the input
        max = i

        // Tokens are in input order, and whitespace produces none.
        return tokens
    }

    @Throws(ParseException::class)
    fun expect(type: TokenType) {
        // After the last token, currentToken is stale. This check makes "(1" fail with "Unexpected
        // end of expression: expected RPAREN" instead of comparing RPAREN with the leftover NUMBER
        // token.
        if (currentTokenIndex >= (tokens as List<*>).size) {
            throw ParseException("Unexpected end of expression: expected $type")
        }
        if ((currentToken as Token).type === type) {
            currentTokenIndex++
            val tokens = this.tokens as List<*>
            // When the last token is passed, the index reaches the list size but currentToken
            // keeps that last token. That is why the loops compare currentTokenIndex with the size
            // before looking at it.
            if (currentTokenIndex < tokens.size) {
                currentToken = tokens[currentTokenIndex] as Token
            }
        } else {
            throw ParseException(
                "Unexpected token type: expected $type, got ${(currentToken as Token).type}"
            )
        }
    }

    // ================================================================================================================
    // Properties
    // ================================================================================================================

    @JvmField
    val expressionString: Serializable

    /**
     * Typed Any, although the constructor always assigns the MutableList<Token> from tokenize, so
     * every use casts it.
     */
    @JvmField
    val tokens: Any

    /**
     * Position of the next unread token. It only grows, from 0 up to the token count.
     */
    @JvmField
    var currentTokenIndex: Int = 0

    /**
     * Null until the constructor finds a first token; after that only expect replaces it.
     */
    @JvmField
    var currentToken: Any? = null

    /**
     * Assigned by tokenize.
     */
    @JvmField
    var max: Int = 0

}
