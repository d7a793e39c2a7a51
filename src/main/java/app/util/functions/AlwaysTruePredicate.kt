package app.util.functions

/** Predicate that always returns true */
object AlwaysTruePredicate : (Any?) -> Boolean {
    /**
     * The argument is ignored, so null and any other value give true.
     */
    override fun invoke(p1: Any?): Boolean = true
}
