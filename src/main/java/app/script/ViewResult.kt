/*
 * Pairs a view id with an optional screenshot of that view, with data-class equality and copy.
 */
package app.script

data class ViewResult(
    val viewId: String,
    val viewShot: ScreenshotData?,
)
