/*
 * A no-argument callback that does nothing for any kind. The two shared instances differ only in
 * their kind value, 0 or 1.
 */
package app.voice.ui

class UnitActionLambda(private val kind: Int) : () -> Unit {
    companion object {
        val NOOP = UnitActionLambda(0)
        val NOOP_ALT = UnitActionLambda(1)
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                // NOP
            }
            else -> {
                // NOP
            }
        }
    }
}
