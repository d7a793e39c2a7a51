/*
 * Click handler for a CommandEditorDialog button: action id 0 passes the value from
 * CommandItemFetchLambda to onResult and then dismisses, and any other id only dismisses.
 */
package ai.calvalia.recorder.ui.command

import android.view.View

class DialogClickListener(
    private val dialog: CommandEditorDialog,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                val value = CommandItemFetchLambda(dialog)
                dialog.onResult(value)
                dialog.dismiss()
            }

            else -> dialog.dismiss()
        }
    }
}
