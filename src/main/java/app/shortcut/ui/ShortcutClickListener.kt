/*
 * Handles clicks on a shortcut detail fragment, with kind selecting an export, a subscription
 * toggle or a load action. Every case does nothing when the fragment has no shortcut. Work runs on
 * the IO dispatcher in the fragment's lifecycleScope, so it is cancelled when that lifecycle is
 * destroyed. UI updates switch back to the main thread.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.EventTracker
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment
import android.view.View
import androidx.lifecycle.lifecycleScope
import logging.Logger
import app.network3.ServiceCall
import app.network3.ServiceResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutClickListener(
    private val fragment: ShortcutDetailFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
            this.fragment.shortcut?.let {
                this.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // The export action is built with the shortcut captured at click time and
                    // invoked at once.
                    ShortcutExportAction(it, this@ShortcutClickListener.fragment)()
                }
            }
        }

            1 -> {
            this.fragment.apply {
                // Returns from onClick when the fragment is detached, since tracking needs a
                // context.
                val localContext = context ?: return
                shortcut?.let { shortcut ->
                    val active = shortcut.active
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Toggle the skill subscription
                        val shortcutId = shortcut.id
                        val eventName: String
                        val serviceResult: ServiceResult<*>
                        if (!active) {
                            // Subscribe to the skill
                            eventName = "subscribe_skill"
                            val request = app.task2.subscribeSkillRequest(shortcutId)
                            serviceResult = ServiceCall.callService(request)
                        } else {
                            // Unsubscribe from the skill
                            eventName = "unsubscribe_skill"
                            val request = app.task2.unsubscribeSkillRequest(shortcutId)
                            serviceResult = ServiceCall.callService(request)
                        }

                        // Newlines in appIds become commas for tracking, so "a\nb" is sent as
                        // "a,b", and null is sent as an empty string.
                        val trackingProperties = mapOf(
                            "skill_id" to shortcutId.toString(),
                            "skill_apps" to (shortcut.appIds?.replace('\n', ',') ?: "")
                        )

                        // The event is tracked whether or not the service call succeeded.
                        EventTracker.trackEvent(localContext, eventName, trackingProperties)

                        if (serviceResult.success) {
                            withContext(Dispatchers.Main) {
                                // Only a successful call flips the stored shortcut's active flag
                                // and refreshes the button; a failure just logs and leaves the
                                // state unchanged.
                                this@apply.shortcut = shortcut.copy(active = !active)
                                updateActionButton()
                            }
                        } else {
                            Logger.d("ShortcutDetailFragment", "Failed to update shortcut: ${serviceResult.message}", serviceResult.error)
                        }
                    }
                }
            }
        }

            else -> {
            this.fragment.shortcut?.let {
                this.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // Builds the load action from the shortcut captured at click time and invokes
                    // it on the IO dispatcher.
                    ShortcutLoadAction(it, this@ShortcutClickListener.fragment)()
                }
            }
        }
        }
    }
}
