/*
 * Handles two button clicks on an InteractiveDetailFragment, chosen by mode. Mode 0 toggles the
 * skill's subscription: it calls the subscribe or unsubscribe task off the main thread, tracks an
 * event, and on success flips the fragment's active flag and button label on the main thread. Any
 * other mode refetches the shortcut and runs a success or failure step on the main thread, then
 * tracks a fetch event if the fragment still has a context.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.EventTracker
import ai.calvalia.recorder.ui.shortcut.InteractiveDetailFragment
import android.view.View
import androidx.lifecycle.lifecycleScope
import logging.Logger
import app.network3.ServiceCall
import app.task2.FetchShortcutTask
import app.task2.SubscribeSkillTask
import app.task2.UnsubscribeSkillTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractiveClickListener(private val fragment: InteractiveDetailFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Nothing happens if the fragment is detached or has no interactive loaded.
                val context = fragment.context ?: return
                val interactive = fragment.interactive ?: return
                // The state is read once before launching, so the task choice, the event name and
                // the later flip all use the same value.
                val isActive = interactive.active
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    val shortcutId = interactive.id
                    val eventName = if (isActive) "unsubscribe_skill" else "subscribe_skill"
                    val result = ServiceCall.callService(if (isActive) UnsubscribeSkillTask(shortcutId, null) else SubscribeSkillTask(shortcutId, null))
                    // The event is tracked whether or not the call succeeded, using the context
                    // captured before the launch.
                    EventTracker.trackEvent(context, eventName, mapOf<String, Any>("skill_id" to shortcutId.toString(), "skill_type" to "interactive"))
                    if (result.success) {
                        // Fragment state and views are changed only on the main dispatcher, never
                        // from the IO coroutine.
                        withContext(Dispatchers.Main) {
                            fragment.interactive = interactive.copy(active = !isActive)
                            fragment.updateButtonLabel()
                        }
                    } else {
                        Logger.d("ShortcutDetailFragment", "Failed to update shortcut: ${result.message}", result.error)
                    }
                }
            }
            else -> {
                val interactive = fragment.interactive ?: return
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    val result = ServiceCall.callService(FetchShortcutTask(interactive.id, null))
                    if (result.success) {
                        withContext(Dispatchers.Main) { InteractiveFetchSuccess(fragment, null).invokeSuspend(Unit) }
                    } else {
                        Logger.d("ShortcutDetailFragment", "Failed to retrieve shortcut: ${result.message}", result.error)
                        withContext(Dispatchers.Main) { InteractiveFetchFailure(fragment, null).invokeSuspend(Unit) }
                    }

                    // Unlike mode 0, the context is read after the call, so a fragment detached
                    // during the request skips the event.
                    val nativeContext = fragment.context
                    if (nativeContext != null) {
                        EventTracker.trackEvent(nativeContext, "skill_get", mapOf<String, Any>("skill_id" to interactive.id.toString(), "skill_type" to "interactive"))
                    }
                }
            }
        }
    }
}
