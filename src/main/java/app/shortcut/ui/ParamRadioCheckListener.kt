/*
 * Check listener attached to each parameter radio button in the dialog. It records the newly
 * checked parameter and refreshes whether confirm is enabled.
 */
package app.shortcut.ui

import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText

    class ParamRadioCheckListener(
        private val dialog: ParamDialog,
        private val param: CommandMatcher
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Unchecking does not clear selectedParam. The next checked button overwrites it
            // instead.
            if (isChecked) {
                dialog.selectedParam = param
            }
            (dialog.binding.btnConfirm as Button).isEnabled =
                (dialog.binding.etParamName as EditText).text?.trim()?.isNotEmpty() == true
        }
}
