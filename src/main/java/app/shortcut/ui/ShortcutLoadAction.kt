/*
 * Fetches a shortcut by id through ServiceCall and passes the outcome to the detail fragment on
 * the main thread. It then logs a skill_get event. The success and failure handlers receive only
 * the fragment and not the fetched data.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.EventTracker
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment
import app.task2.FetchShortcutTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.network3.ServiceCall

class ShortcutLoadAction(private val shortcut: Shortcut, private val fragment: ShortcutDetailFragment) {
    suspend operator fun invoke() {
        val holder = ServiceCall.callService(FetchShortcutTask(shortcut.id))
        if (holder.success) {
            withContext(Dispatchers.Main) { ShortcutFetchSuccess(fragment, null).invokeSuspend(Unit) }
        } else {
            // Failures are logged with the service message and error before the failure handler
            // runs.
            Logger.error("ShortcutDetailFragment", "Failed to retrieve shortcut: ${holder.message}", holder.error)
            withContext(Dispatchers.Main) { ShortcutFetchFailure(fragment, null).invokeSuspend(Unit) }
        }

        // Tracking runs after either branch, but only while the fragment still has a context.
        val context = fragment.context
        if (context != null) {
            // Newline-separated app ids become comma-separated, so "a\nb" is sent as "a,b"; null
            // appIds are sent as an empty string.
            EventTracker.trackEvent(
                context, "skill_get",
                mapOf(
                    "skill_id" to shortcut.id.toString(),
                    "skill_apps" to (shortcut.appIds?.replace('\n', ',') ?: ""),
                ),
            )
        }
    }
}
