/*
 * Maps a shortcut app item to its label for use as a join transform.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut

object AppLabelSelector : (Shortcut.AppItem) -> CharSequence {
    override fun invoke(item: Shortcut.AppItem): CharSequence = item.label
}
