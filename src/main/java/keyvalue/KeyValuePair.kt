package keyvalue

/** A value under its key. */
data class KeyValuePair<T>(val key: String, val value: T)
