/*
 * Keeps the fragment's shortcut in step with an edit field, acting only once the text has changed.
 * Mode 0 parses the field as a trigger pattern and stores it as JSON, while any other mode stores
 * the raw text as the answer sample. Each write replaces fragment.shortcut with a copy, then
 * refreshes the command summary and the save button state.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.recorder.model.TriggerPattern
import ai.calvalia.recorder.model.parse
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
import android.text.Editable
import android.text.TextWatcher

class PatternTextWatcher(private val fragment: ShortcutPatternFragment, private val mode: Int) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> onTextRemoved(start, count, after, charSequence)
            1 -> onTextReplaced(start, count, after, charSequence)
            2 -> onTextInserted(start, count, after, charSequence)
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> onTextEdited(start, before, count, charSequence)
            1 -> onTextRemoved(start, before, count, charSequence)
            2 -> onTextReplaced(start, before, count, charSequence)
        }
    }

    // Mode 0 edits the trigger pattern, any other mode edits the answer sample
    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                val s = editable.toString()
                val prev0 = fragment.shortcut
                // The pattern is parsed and stored on every change, with no check against the
                // previous value, so the summary reloads each time.
                val pattern = TriggerPattern.parse(s)
                val text = GsonUtils.toJson2(pattern)
                fragment.shortcut = prev0.copy(triggerPattern = text)
                fragment.loadCommandSummary()
                fragment.updateSaveButtonState()
            }
            else -> {
                val s = editable.toString()
                // Comparing with the stored sample means text equal to the current sample causes
                // no copy and no summary reload; the save button is updated either way.
                if (s != fragment.shortcut.answerSample) {
                    val prev = fragment.shortcut
                    fragment.shortcut = prev.copy(answerSample = s)
                    fragment.loadCommandSummary()
                }
                fragment.updateSaveButtonState()
            }
        }
    }

    private fun onTextInserted(start: Int, before: Int, count: Int, s: CharSequence?) {

    }

    private fun onTextRemoved(start: Int, before: Int, count: Int, s: CharSequence?) {

    }

    private fun onTextReplaced(start: Int, before: Int, count: Int, s: CharSequence?) {

    }

    private fun onTextEdited(start: Int, before: Int, count: Int, s: CharSequence?) {

    }
}
