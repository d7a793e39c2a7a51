package util

import ai.calvalia.recorder.R
import android.content.Context
import android.widget.Toast

object ToastHelper {
    /** Hint shown when a command's "close dialogs first" option is ticked. */
    fun show(context: Context) {
        Toast.makeText(context, R.string.cmd_close_dialog_hint, Toast.LENGTH_SHORT).show()
    }
}
