/*
 * Handles the answer-type radio buttons on the pattern screen. It shows or hides the sample input
 * and sets its hint, then syncs the shortcut's answerType and refreshes the save button.
 */
package app.shortcut.ui

import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
import android.view.View
import android.widget.RadioGroup

class ShortcutPatternCheckListener(private val fragment: ShortcutPatternFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val binding = fragment.binding
        when (checkedId) {
            // binding!! throws if the binding is null. A checked id outside these three radios
            // leaves the input's visibility and hint as they were.
            R.id.radio_choice -> {
                (binding!!.answerSampleInput as View).visibility = View.GONE
            }
            R.id.radio_input -> {
                (binding!!.answerSampleInput as View).visibility = View.VISIBLE
                (binding!!.answerSampleInput as android.widget.EditText).setHint(R.string.pattern_hint_input)
            }
            R.id.radio_global -> {
                (binding!!.answerSampleInput as View).visibility = View.VISIBLE
                (binding!!.answerSampleInput as android.widget.EditText).setHint(R.string.pattern_hint_global)
            }
        }

        (ShortcutPatternFragment.answerTypeByButtonId[checkedId] ?: 1)
            .takeIf { it != fragment.shortcut.answerType }
            ?.let {
                // Ids with no mapping fall back to answer type 1. The shortcut is copied and the
                // summary reloaded only when the type really changes.
                fragment.shortcut = fragment.shortcut.copy(answerType = it)
                fragment.loadCommandSummary()
            }
        // Runs on every check change, even when the answer type stays the same.
        fragment.updateSaveButtonState()
    }
}
