/*
 * Text watcher that copies edited text into the fragment's shortcut and saves it after every
 * change. kind 0 edits the name and any other value edits the description.
 */
package app.shortcut.ui

import ai.calvalia.recorder.ui.shortcut.ShortcutInfoFragment
import android.text.Editable
import android.text.TextWatcher

class ShortcutTextWatcher(
    private val fragment: ShortcutInfoFragment,
    private val kind: Int,
) : TextWatcher {
    /**
     * The before and during callbacks do nothing; all work happens once the edit has been applied.
     */
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(text: Editable?) {
        when (kind) {
            KIND_NAME -> {
                fragment.shortcut = fragment.shortcut.copy(name = text.toString())
                ShortcutInfoFragment.saveShortcut(fragment)
                // Only name edits refresh the save button state; the description branch skips this
                // call.
                fragment.updateSaveButtonState()
            }
            // Any other kind edits the description.
            else -> {
                fragment.shortcut = fragment.shortcut.copy(description = text.toString())
                ShortcutInfoFragment.saveShortcut(fragment)
            }
        }
    }

    companion object {
        private const val KIND_NAME: Int = 0
    }
}
