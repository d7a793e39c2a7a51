package app.ocr

object CommandUtils {
    /**
     * "w#50|h#30|c#1" with separators "|" and "#" gives {w=50, h=30, c=1}; an entry without the
     * key separator gets an empty value.
     */
    @JvmStatic
    fun parseParams(text: String, entrySeparator: String, keySeparator: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (entry in text.split(entrySeparator)) {
            if (entry.isEmpty()) continue
            val i = entry.indexOf(keySeparator)
            if (i < 0) map[entry] = "" else map[entry.substring(0, i)] = entry.substring(i + keySeparator.length)
        }
        return map
    }
}
