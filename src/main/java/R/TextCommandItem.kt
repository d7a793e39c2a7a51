/*
 * Editor row for a text-prompt command. createView builds a form with a continue-on-fail option, a
 * timeout field and a prompt field. A FieldWatcher is attached to the prompt field together with
 * this row. buildItem reads the option and timeout from the binding and the prompt from text, then
 * wraps an LlmAction description in a command item. It returns null while text is null. The form
 * is inflated once and cached in binding.
 */
package R

import app.action.LlmActionCommand
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.command.CommandEditorCallback
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.Holder
import kotlin.time.Duration.Companion.milliseconds
import app.script.LlmAction

class TextCommandItem(
    commandText: String,
    commandShot: String,
    callback: CommandEditorCallback,
) : CommandRow(
    commandText,
    commandShot,
    callback
) {
    @JvmField
    var text: String? = null
    var delayMillis = 3000L
    var savedCommand: LlmActionCommand? = null
    var binding: Holder? = null
    override suspend fun buildItem(): Shortcut.CommandItem? {
        val text = text ?: return null
        // A missing binding counts as unchecked.
        val continueOnFail = (binding?.second as CheckedTextView?)?.isChecked == true
        val timeout = (binding?.third as EditText?)?.text?.toString()?.toLongOrNull()
        // Empty or non-numeric timeout input falls back to 3000 ms, as in the screenshot row.
        val timeoutMillis = timeout?.let { it.milliseconds.inWholeMilliseconds } ?: 3000L
        return LlmAction(
            timeoutMillis,
            text,
            continueOnFail
        )
            .describe()
            .let {
                // This command has no screenshot, so the second value is an empty string.
                Shortcut.CommandItem(it, "")
            }
    }

    override fun createView(parent: ViewGroup): LinearLayout {
        // Inflated only once; later calls return the cached root.
        if (binding == null) {
            val root = LayoutInflater.from(parent.context).inflate(2131492909, parent, false)
            val continueView = ViewBindings.findChildViewById<CheckedTextView>(root, 2131296455)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296455))
            val timeoutView = ViewBindings.findChildViewById<EditText>(root, 2131296520)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296520))
            val promptView = ViewBindings.findChildViewById<EditText>(root, 2131296527)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296527))
            // Only required to be present in the layout.
            ViewBindings.findChildViewById<TextView>(root, 2131296928)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296928))
            binding = Holder(root as LinearLayout, continueView, timeoutView, promptView)
            promptView.setText(text ?: "")
            promptView.addTextChangedListener(FieldWatcher(this, promptView, 0))
            (binding?.second as CheckedTextView?)?.run {
                // Unchecked when there is no saved command.
                isChecked = savedCommand?.continueOnFail() ?: false
                setOnClickListener(
                    CheckedTextClickListener(this, 1)
                )
            }

            // The field is prefilled with delayMillis (3000 by default), and buildItem reads it back
            // as the timeout.
            (binding?.third as EditText?)?.setText("$delayMillis")
        }
        return binding?.first as LinearLayout
    }

    override fun isComplete(): Boolean {
        // An empty prompt counts as incomplete, even though buildItem only returns null when text
        // is null.
        return !text.isNullOrEmpty()
    }
}
