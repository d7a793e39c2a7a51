/*
 * Hands the given shortcut to saveShortcut on the DefaultFactoryItem config, as a suspending call.
 */
package app.task2

import ai.calvalia.recorder.model.Shortcut

suspend fun shortcutSaveTask(shortcut: Shortcut) = DefaultFactoryItem.config().saveShortcut(shortcut)
