package ai.calvalia.common.utils

/** dp to whole pixels with the system display density (DeferredValue.density). */
fun dp(value: Int): Int = (value * (DeferredValue.density() as Float) + 0.5f).toInt()
