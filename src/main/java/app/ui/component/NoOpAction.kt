/*
 * Provides reusable callbacks that do nothing, for places that need a () -> Unit.
 */
package app.ui.component

/**
 * kind only picks a when branch, and every branch returns Unit.
 */
class NoOpAction(private val kind: Int) : () -> Unit {
    override fun invoke() = when (kind) {
        0, 1, 2, 3, 4, 5 -> Unit
        else -> Unit
    }

    companion object {
        val ACTION_0 = NoOpAction(0)
        val ACTION_1 = NoOpAction(1)
        val ACTION_2 = NoOpAction(2)
        val ACTION_3 = NoOpAction(3)
        val ACTION_4 = NoOpAction(4)
        val ACTION_5 = NoOpAction(5)
        /**
         * Kind 6 takes the else branch, with the same empty result.
         */
        val ACTION_6 = NoOpAction(6)
    }
}
