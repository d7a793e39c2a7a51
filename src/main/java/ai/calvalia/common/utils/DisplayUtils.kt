package ai.calvalia.common.utils

/** Display values read once. */
object DisplayUtils {
    /** The system display density (pixels per dp). */
    val density: Lazy<Float> = lazy { DeferredValue.density.invoke() as Float }
}
