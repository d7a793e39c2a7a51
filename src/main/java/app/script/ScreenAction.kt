/*
 * Base for actions aimed at a view inside a package. It adds the package, view id, timeout and
 * optional screen data to the parameters. describe() also uploads the screenshot and records its
 * URL and bounds before the base class renders the line.
 */
package app.script

import android.util.Size

abstract class ScreenAction(
    idleTimeout: Long,
    val screenshot: ScreenshotData?,
    screenSize: Size?,
    screenDpi: Int?,
    val packageName: String,
    viewId: String,
    actionName: String,
    onFail: Boolean,
    closeDialog: Boolean,
) : Action(actionName, onFail, closeDialog) {
    init {
        params["pkg"] = packageName
        params["id"] = viewId
        params["idle_timeout"] = "$idleTimeout"
        // Example: a 1080 by 2400 size gives "1080x2400". A null size or dpi leaves its key out
        // entirely.
        screenSize?.run { params["screen_size"] = "${width}x${height}" }
        screenDpi?.run { params["screen_dpi"] = "$this" }
    }

    override suspend fun captureImage(): Any? {
        return screenshot?.bitmap
    }

    override suspend fun describe(): String {
        // shot_url and shot_rect are written into params here, so a repeated call overwrites the
        // same keys. Because encodeBitmap caches the URL, only the first call uploads. Example
        // bounds 0,0,100,50 give "0,0,100,50".
        screenshot?.apply {
            val shotUrl = encodeBitmap()
            if (shotUrl != null) params["shot_url"] = shotUrl
            bounds?.apply {
                // noinspection SpellCheckingInspection
                params["shot_rect"] = "$left,$top,$right,$bottom"
            }
        }

        return super.describe()
    }
}
