package app.util.functions

// No-op function taking three arguments.
object NoOpFunction3 : (Any?, Any?, Any?) -> Unit {
    /**
     * All three arguments are ignored, null included; calling it has no effect.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Do nothing
    }
}
