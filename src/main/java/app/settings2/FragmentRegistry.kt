/*
 * Wraps a single factory lambda that returns an untyped value.
 */
package app.settings2

data class FragmentRegistry(
    val creator: () -> Any
)
