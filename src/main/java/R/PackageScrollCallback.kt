/*
 * Adapts a three-argument scroll callback to a four-argument one by putting the element's package
 * name first.
 */
package R

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Bitmap
import app.script.ScrollParams

class PackageScrollCallback(
    private val callback: ShotSelectionCallback,
    private val element: AccessibilityElement
) : (String, Bitmap, ScrollParams) -> Unit {
    override fun invoke(viewId: String, shotBitmap: Bitmap, scrollParams: ScrollParams) {
       // A null package name is passed on as an empty string.
       callback.invoke(element.packageName.orEmpty(), viewId, shotBitmap, scrollParams)
    }
}
