/*
 * Maps a shortcut app item to its package name for use as a join transform.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut

object AppPackageSelector : (Shortcut.AppItem) -> CharSequence {
    override fun invoke(item: Shortcut.AppItem): CharSequence = item.pkg
}
