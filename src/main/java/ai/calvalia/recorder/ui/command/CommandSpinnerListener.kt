/*
 * Handles spinner selections for one of two owners, chosen by type: 0 means CommandEditorDialog
 * and any other value means ChooseTargetActivity. For the dialog, it builds the editor row
 * matching the selected command type and prefills it from the parsed commandText. It then stores
 * the row as pendingCommand, attaches its view and sets confirm from the row's completeness. For
 * the activity, it records the new selection mode and refreshes the preview.
 */
package ai.calvalia.recorder.ui.command

import app.action.ActionController
import app.action.LlmActionCommand
import app.action.SetClipboardCommand
import app.action.WaitCommand
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.recorder.R
import android.view.View
import android.widget.AdapterView
import app.action.CommandLineParser
import R.ClipboardCommandRow
import R.ImageCommandItem
import R.LaunchCommandRow
import R.LongClickCommandItem
import R.ScrollCommandEditor
import R.ShotCommandItem
import R.TextCommandItem
import R.WaitCommandRow

class CommandSpinnerListener(
    private val target: Any,
    private val type: Int
) : AdapterView.OnItemSelectedListener {

    private fun ignoreSelection(parent: AdapterView<*>?) {
    }

    private fun ignoreReselection(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (type) {
            0 -> {
                (target as CommandEditorDialog).apply {
                    val ctx = activity
                    val cmd = commandText
                    val shot = commandShot
                    // Dispatches on the titleResId at the spinner's current position, so
                    // commandTypes order must match the spinner adapter. A title not listed here
                    // leaves the previous pendingCommand in place.
                    when (CommandEditorDialog.commandTypes[binding.spinner.selectedItemPosition].titleResId) {
                        R.string.action_click -> ShotCommandItem(ctx, ctx, cmd, shot, CommandEditorCallback(this, 4)).also { pendingCommand = it; attachEditor(it) }
                        R.string.action_long_click -> LongClickCommandItem(ctx, ctx, cmd, shot, CommandEditorCallback(this, 5)).also { pendingCommand = it; attachEditor(it) }
                        R.string.action_open_home -> ImageCommandItem(cmd, shot, CommandEditorCallback(this, 6)).apply {
                            initialChecked = true
                            // initialChecked defaults to true. A parsed ActionController supplies
                            // the settings and the package label, and leaves initialChecked true
                            // only when its reset option is "1". A blank command, or one of
                            // another type, keeps the defaults because as? yields null.
                            if (cmd.trim().isNotEmpty()) (CommandLineParser.parse(cmd) as? ActionController)?.let { ac -> settings = ac; commandLabel = ac.pkg; initialChecked = ac.options["reset"] == "1" }
                        }.also { pendingCommand = it; attachEditor(it) }
                        R.string.action_set_text -> LaunchCommandRow(ctx, ctx, cmd, shot, CommandEditorCallback(this, 7)).also { pendingCommand = it; attachEditor(it) }
                        R.string.action_scroll -> ScrollCommandEditor(ctx, ctx, cmd, shot, CommandEditorCallback(this, 8)).also { pendingCommand = it; attachEditor(it) }
                        // -1 stands for no duration. A missing or non-numeric duration option also
                        // yields -1, so duration=abc gives -1 while duration=500 gives 500.
                        R.string.action_wait -> WaitCommandRow(cmd, shot, CommandEditorCallback(this, 1)).apply {
                            durationMillis = -1L
                            if (cmd.trim().isNotEmpty()) (CommandLineParser.parse(cmd) as? WaitCommand)?.let { durationMillis = it.options["duration"]?.toLongOrNull() ?: -1L }
                        }.also { pendingCommand = it; attachEditor(it) }
                        R.string.action_set_clipboard -> ClipboardCommandRow(cmd, shot, CommandEditorCallback(this, 2)).apply {
                            // The parsed clipboard text is URL-decoded before it is shown. A null
                            // parsed text sets text to null.
                            if (cmd.trim().isNotEmpty()) (CommandLineParser.parse(cmd) as? SetClipboardCommand)?.let { text = it.text?.let { t -> UrlCodec.decodeUrl(t) } }
                        }.also { pendingCommand = it; attachEditor(it) }
                        // The LLM editor receives an empty shot. delayMillis starts at 3000 and is
                        // replaced by the parsed command's delay.
                        R.string.action_llm_action -> TextCommandItem(cmd, "", CommandEditorCallback(this, 3)).apply {
                            delayMillis = 3000L
                            if (cmd.trim().isNotEmpty()) (CommandLineParser.parse(cmd) as? LlmActionCommand)?.let { llm -> savedCommand = llm; text = llm.args?.let { UrlCodec.decodeUrl(it) }; delayMillis = llm.delay }
                        }.also { pendingCommand = it; attachEditor(it) }
                    }
                    // Re-evaluates confirm for the new row straight away so it does not keep the
                    // previous row's state. A null pendingCommand disables the button.
                    binding.confirmButton.isEnabled = pendingCommand?.isComplete() == true
                }
            }
            else -> {
                (target as ChooseTargetActivity).apply {
                    // Re-selecting the current mode skips updatePreview.
                    if (position != selectionMode) {
                        selectionMode = position
                        updatePreview()
                    }
                }
            }
        }
    }

    /**
     * Both owners ignore an empty selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        when (type) {
            0 -> {}
            else -> {}
        }
    }
}
