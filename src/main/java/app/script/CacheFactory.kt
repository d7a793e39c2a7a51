package app.script

/**
 * Each call builds a new cache; none is shared between calls.
 */
object CacheFactory : () -> ScreenshotCache {
    override fun invoke(): ScreenshotCache = ScreenshotCache()
}
