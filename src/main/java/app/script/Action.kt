/*
 * Base class for script actions: each action has a name and an ordered map of string parameters,
 * which describe() turns into a command line. Subclasses supply an image through captureImage(),
 * and resolveShotUrl() uploads that image. The init block adds on_fail and close_dialog before any
 * subclass init runs, so these two keys always come first.
 */
package app.script

import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Bitmap

abstract class Action(
    val actionName: String,
    onFail: Boolean,
    closeDialog: Boolean,
) {
    val params = LinkedHashMap<String, String>()

    init {
        params["on_fail"] = if (onFail) "continue" else "break"
        params["close_dialog"] = if (closeDialog) "1" else "0"
    }

    abstract suspend fun captureImage(): Any?

    open suspend fun resolveShotUrl(): String {
        // A null image gives an empty string and nothing is uploaded.
        val bitmap = captureImage() as Bitmap? ?: return ""
        return BitmapUtils.uploadBitmap(bitmap, Bitmap.CompressFormat.JPEG).orEmpty()
    }

    open suspend fun describe(): String {
        // Example: the name "X" with onFail true and closeDialog false gives "X --on_fail=continue
        // --close_dialog=0", with keys in insertion order.
        val sb = StringBuilder()
        sb.append(actionName)
        for ((key, value) in params) {
            sb.append(" --$key=$value")
        }
        return sb.toString()
    }
}
