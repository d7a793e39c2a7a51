/*
 * Wraps a single untyped data value, which may be null.
 */
package ai.calvalia.common.utils

data class Result(
    val data: Any?,
)
