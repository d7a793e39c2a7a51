/*
 * Closes the dialog on click and stores the don't-show-again checkbox state in MMKV.
 */
package R

import ai.calvalia.common.utils.SpUtils
import android.view.View
import android.widget.CheckBox

class DialogDismissListener(
    private val dialog: CancelDialog,
    private val dontShowAgain: CheckBox,
    private val initialChecked: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val isChecked = dontShowAgain.isChecked
        // Writes only when the user changed the box, so an untouched checkbox leaves the stored
        // flag alone.
        if (isChecked != initialChecked) {
            (SpUtils.mmkv.value as com.tencent.mmkv.MMKV).encode("close_dialog_alert_disabled", isChecked)
        }
    }
}
