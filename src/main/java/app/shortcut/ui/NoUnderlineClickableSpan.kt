/*
 * Clickable span that runs the callback on click and is drawn as a link without an underline.
 */
package app.shortcut.ui

import android.text.style.ClickableSpan
import android.text.TextPaint
import android.view.View

class NoUnderlineClickableSpan(private val callback: () -> Any?) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback()
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call applies the link styling first, so only the underline is switched off.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
