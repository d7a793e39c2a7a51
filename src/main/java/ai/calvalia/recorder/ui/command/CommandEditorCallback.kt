/*
 * Mirrors an editor row's completeness reports onto the owning dialog's confirm button, so the
 * button's enabled state follows the last value the editor reported.
 */
package ai.calvalia.recorder.ui.command

class CommandEditorCallback(
    private val dialog: CommandEditorDialog,
    private val callbackType: Int
) : (Any?) -> Unit {

    /**
     * Every callbackType, including values not listed, takes the same path. The argument is cast
     * to Boolean, so a null or non-Boolean argument makes the cast throw instead of changing the
     * button.
     */
    override operator fun invoke(isComplete: Any?) {
        when (callbackType) {
            1 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            2 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            3 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            4 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            5 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            6 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            7 -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
            else -> dialog.binding.confirmButton.isEnabled = isComplete as Boolean
        }
    }
}
