/*
 * Installs a freshly loaded shortcut into the command fragment while keeping the command texts
 * already held by the fragment, then mirrors it into the view model and signals readiness.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment

suspend fun updateShortcutCommand(
    fragment: ShortcutCommandFragment,
    shortcut: Shortcut,
    onPrepared: ((Boolean) -> Unit)?
) {
    // If the texts differ, the incoming shortcut is adopted but the fragment's current
    // commandTexts replace its own.
    if(fragment.shortcut.commandTexts != shortcut.commandTexts) {
        fragment.shortcut = shortcut.copy(commandTexts = fragment.shortcut.commandTexts)
    } else {
        fragment.shortcut = shortcut
    }
    fragment.viewModel.shortcut = fragment.shortcut
    // Always reports true; the callback is optional.
    onPrepared?.invoke(true)
}
