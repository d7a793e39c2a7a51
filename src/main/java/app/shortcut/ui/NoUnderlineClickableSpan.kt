package app.shortcut.ui

import android.text.style.ClickableSpan
import android.view.View

class NoUnderlineClickableSpan(private val callback: () -> Any?) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The callback's return value is ignored.
        callback()
    }
}
