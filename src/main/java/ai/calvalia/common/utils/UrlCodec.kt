package ai.calvalia.common.utils

object UrlCodec {

    /**
     * Only characters in unsafeChars (among them '%' itself, so decodeUrl gives the text back) are
     * escaped. All others pass through unchanged.
     */
    fun encodeUrl(text: String): String {
        if (text.isEmpty()) return text
        return buildString {
            for (c in text) {
                if (c in unsafeChars) {
                    append('%')
                    // Every char in unsafeChars is below 0x80, so this is always two digits, e.g.
                    // ' ' becomes "%20".
                    append("%02X".format(c.code))
                } else {
                    append(c)
                }
            }
        }
    }

    fun decodeUrl(text: String): String {
        if (text.isEmpty()) return text
        return buildString {
            var i = 0
            while (i < text.length) {
                val c = text[i]
                if (c == '%') {
                    // Takes exactly the two chars after '%', e.g. "%2D" gives '-'. Fewer than two
                    // left, or non-hex digits, throws.
                    append(text.substring(i + 1, i + 3).toInt(16).toChar())
                    i += 3
                } else {
                    append(c)
                    i++
                }
            }
        }
    }

    private val unsafeChars = setOf(
        ' ',    // space
        '\n',   // line break
        '\r',   // carriage return
        '\t',   // tab
        '#',    // fragment identifier (anchor)
        '=',    // query parameter delimiter
        ',',    // comma
        '|',    // pipe
        '-',    // dash
        '[',    // open bracket (IPv6)
        ']',    // close bracket (IPv6)
        '{',    // open curly brace
        '}',    // close curly brace
        '%',    // the escape character itself
    )
}
