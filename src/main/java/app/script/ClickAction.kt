/*
 * Click on a view of a package. The second constructor fills in the name "ACTION_CLICK" and
 * variant 0. The variant changes only what captureImage returns.
 */
package app.script

import android.util.Size

class ClickAction : ScreenAction {
    // variant 2 reports no screenshot image
    val actionVariant: Int

    constructor(
        packageName: String,
        viewId: String,
        idleTimeout: Long,
        actionName: String,
        onFail: Boolean,
        closeDialog: Boolean,
        screenshot: ScreenshotData?,
        screenSize: Size?,
        screenDpi: Int?,
        actionVariant: Int,
    ) : super(idleTimeout, screenshot, screenSize, screenDpi, packageName, viewId, actionName, onFail, closeDialog) {
        this.actionVariant = actionVariant
    }

    constructor(
        packageName: String,
        viewId: String,
        idleTimeout: Long,
        onFail: Boolean,
        closeDialog: Boolean,
        screenshot: ScreenshotData?,
        screenSize: Size?,
        screenDpi: Int?
    ) : this(
        packageName, viewId, idleTimeout, "ACTION_CLICK", onFail, closeDialog,
        screenshot, screenSize, screenDpi, 0
    )

    /**
     * Returning null here makes Action.resolveShotUrl give an empty string. ScreenAction.describe
     * still reads the screenshot field directly, so shot_url can still be set.
     */
    override suspend fun captureImage(): Any? {
        return when (actionVariant) {
            2 -> null
            else -> super.captureImage()
        }
    }
}
