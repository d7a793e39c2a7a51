package app.script

import ai.calvalia.common.utils.UrlCodec
import android.util.Size

public class SetTextCommand(
    timeMillis: Long,
    screenshot: ScreenshotData?,
    size: Size?,
    nodeIndex: Int?,
    pkg: String,
    id: String,
    public val text: String,
    waitForIdle: Boolean,
    skipOnFail: Boolean,
) : ScreenAction(
    timeMillis,
    screenshot,
    size,
    nodeIndex,
    pkg,
    id,
    "ACTION_SET_TEXT",
    waitForIdle,
    skipOnFail,
) {
    /**
     * The text is URL-encoded and appended after a space to the base description.
     */
    override suspend fun describe(): String = "${super.describe()} ${UrlCodec.encodeUrl(text)}"
}
