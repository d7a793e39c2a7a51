package app.recorder

import android.view.accessibility.AccessibilityEvent
import app.script.ClickAction
import app.script.OpenHomeAction
import app.script.SetTextCommand
import logging.Logger

class ScriptRecordingListener(
    private val owner: RecordFloatingWindow,
) {
    fun onEvent(event: AccessibilityEvent) {
        // Events that arrive before a recorder exists are ignored.
        val builder = owner.recorder ?: return
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_CLICKED -> {
                val packageName = builder.currentComponent?.packageName
                Logger.debug("ScriptBuilder", "on click. app: $packageName, launcher: ${builder.homePackage.value}")
                // Clicks inside the launcher are not recorded. An app launch is recorded from the
                // window-state change instead.
                if (packageName == builder.homePackage.value) {
                    return
                }
                val viewResult = builder.getViewResult(event)
                if (viewResult != null) {
                    // The screen size and offset are read at event time and stored with the step.
                    val size = builder.screenInfo.value.first
                    val offset = builder.screenInfo.value.second
                    builder.commands.add(
                        ClickAction(
                            packageName!!,
                            viewResult.viewId,
                            3000L,
                            false,
                            false,
                            viewResult.viewShot,
                            size,
                            offset,
                        ),
                    )
                }
            }

            AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED -> {
                val activePackage = builder.currentComponent?.packageName
                if (activePackage == builder.homePackage.value || activePackage == null) {
                    return
                }
                val viewResult = builder.getViewResult(event)
                if (viewResult != null) {
                    // A further edit in the same app replaces the previous text step and keeps its screenshot
                    val last = builder.commands.lastOrNull() as? SetTextCommand
                    // Only the last command is checked, and the view id is not compared. For
                    // example, typing "h" then "hi" in one app leaves a single step with "hi" and
                    // the screenshot from the first edit.
                    val screenshot = if (last != null && last.packageName == activePackage) {
                        builder.commands.removeAt(builder.commands.lastIndex)
                        last.screenshot
                    } else {
                        viewResult.viewShot
                    }
                    // An event with no text records an empty string.
                    val text = if (event.text.isNotEmpty()) event.text[0].toString() else ""
                    val size = builder.screenInfo.value.first
                    val offset = builder.screenInfo.value.second
                    builder.commands.add(
                        SetTextCommand(
                            3000L,
                            screenshot,
                            size,
                            offset,
                            activePackage,
                            viewResult.viewId,
                            text,
                            false,
                            false,
                        ),
                    )
                }
            }

            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> {
                val combine = builder.executionService.currentActivity
                val nextCurrentApp = combine?.packageName
                val currentApp = builder.currentComponent?.packageName
                // currentApp still holds the previous component, so the comparison below sees the
                // old and the new app.
                builder.currentComponent = combine
                // Leaving the launcher for another app is recorded as opening that app
                if (nextCurrentApp != currentApp && currentApp == builder.homePackage.value) {
                    builder.commands.add(
                        OpenHomeAction(
                            builder.executionService,
                            nextCurrentApp!!,
                            true,
                            false,
                            false,
                        ),
                    )
                }
            }

            else -> Unit
        }
    }
}
