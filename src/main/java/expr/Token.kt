/*
 * Holds a token's type and raw text, with a readable toString.
 */
package expr

class Token(val type: TokenType, val value: String) {

    override fun toString(): String {
        return "Token{" +
                "type=" + type +
                ", value='" + value + '\'' +
                '}'
    }
}
