package app.dialog

import android.content.DialogInterface

/** A dialog's cancel button: closes the dialog and does nothing else. */
class DialogCancelListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
