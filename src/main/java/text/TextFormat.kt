package text

object TextFormat {
    /** The value between prefix and suffix: surround(3, "[", "]") gives "[3]". */
    @JvmStatic
    fun surround(value: Any?, prefix: String, suffix: String): String = "$prefix$value$suffix"
}
