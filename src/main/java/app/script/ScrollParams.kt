package app.script

/**
 * A drawn swipe as ratios: first inside the target view's bounds (-1 when no view was found), then
 * of the whole screen.
 */
data class ScrollParams(
    val viewStartX: Float,
    val viewStartY: Float,
    val viewEndX: Float,
    val viewEndY: Float,
    val screenStartX: Float,
    val screenStartY: Float,
    val screenEndX: Float,
    val screenEndY: Float,
)
