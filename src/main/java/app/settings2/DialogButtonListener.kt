/*
 * Handles a NicknameDialog button. Button 0 sends null to the dialog's callback, and any other
 * value sends its current nickname. Both cases then dismiss the dialog.
 */
package app.settings2

import android.view.View

class DialogButtonListener(
    private val dialog: NicknameDialog,
    private val button: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (button) {
            0 -> {
                dialog.callback(null)
                dialog.dismiss()
            }

            else -> {
                dialog.callback(dialog.nickname)
                dialog.dismiss()
            }
        }
    }
}
