/*
 * Hands the given shortcut to shortcut on the DefaultFactoryItem config, as a suspending call.
 */
package app.task2

import ai.calvalia.recorder.model.Shortcut

suspend fun shortcutTask(shortcut: Shortcut) = DefaultFactoryItem.config().shortcut(shortcut)
