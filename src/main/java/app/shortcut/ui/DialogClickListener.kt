/*
 * Click handler for the parameter dialog's buttons. Kind 0 dismisses the dialog, and any other
 * kind confirms the checked parameter together with the trimmed name field.
 */
package app.shortcut.ui

import android.view.View
import android.widget.EditText

class DialogClickListener(
    private val dialog: ParamDialog,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(kind){
            0 -> {
                dialog.dismiss()
            }
            else -> {
                // With no parameter checked, the confirm click does nothing and the dialog stays
                // open.
                dialog.selectedParam?.let { param ->
                    dialog.onConfirm?.invoke(param, (dialog.binding.etParamName as EditText).text.toString().trim())
                    dialog.dismiss()
                }
            }
        }
    }
}
