/*
 * Supplier that returns false for every kind. FALSE_FIRST and FALSE_SECOND are its only instances
 * and differ just in their stored kind.
 */
package app.shortcut.ui

class ConstantFalseSupplier private constructor(private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = when (kind) {
        KIND_FALSE_FIRST -> false
        else -> false
    }

    companion object {
        private const val KIND_FALSE_FIRST: Int = 0
        private const val KIND_FALSE_SECOND: Int = 1

        val FALSE_FIRST = ConstantFalseSupplier(KIND_FALSE_FIRST)
        val FALSE_SECOND = ConstantFalseSupplier(KIND_FALSE_SECOND)
    }
}
