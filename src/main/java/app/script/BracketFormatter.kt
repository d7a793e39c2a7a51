/*
 * Function object that passes an Int to TextFormat.surround with "[" and "]"; BRACKETED is a
 * shared instance.
 */
package app.script

import text.TextFormat

class BracketFormatter : (Int) -> String {
    override fun invoke(value: Int): String {
        return TextFormat.surround(value, "[", "]")
    }

    companion object {
        val BRACKETED = BracketFormatter()
    }

}
