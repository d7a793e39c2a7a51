/*
 * Handles several unrelated callbacks, picked by kind, with first and second holding the objects
 * each case needs. Kind 0 decides whether a failed action command is retried, finished or
 * canceled. Kinds 1 and 2 turn a page-ready or app-return flag into a CommandResult. Kind 4
 * delivers a screenshot with the active window's node tree. Kind 5 handles screen-capture consent
 * for a shortcut screen. Kind 9 builds a WebView. The casts in each case hold only if the caller
 * pairs kind with matching first and second types.
 */
package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.service.RecorderService
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.capture.ScreenshotRequest
import app.web.StateWebViewClient
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import logging.Logger

class CommandLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Kind 9 returns the new WebView and the other handled kinds return Unit; kinds not listed
     * here, such as 3 or 6, fall through and return null.
     */
    override operator fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val result = value as CommandResult

                val receiver = first as RetryExecutor
                // A successful attempt goes straight to onComplete, with no timeout check and no
                // change to the retry count.
                if (result.success) {
                    receiver.onComplete.onResult(result)
                } else {
                    val executor = receiver
                    executor.lastResult = result
                    // startTimeMillis is set only on the first attempt, so this elapsed time
                    // covers every retry so far, not just the last one.
                    val elapsedMs = System.currentTimeMillis() - executor.startTimeMillis
                    val currentRetry = executor.retryCount
                    val cmd = executor.command
                    Logger.info(
                        "AbstractActionCommand",
                        "llm RetryExecutor callback: retryCount=$currentRetry, elapsed=$elapsedMs, action=${cmd.action}"
                    )
                    val r0 = executor

                    val result1: Long
                    // Code 6 gets extra time by subtracting half the timeout from the elapsed
                    // time. For example, with a 10000 ms timeout and 12000 ms elapsed, the value
                    // becomes 7000, which is below the timeout, so the command retries instead of
                    // finishing.
                    if (result.code == 6) {
                        val value4 = r0.timeoutMillis
                        Logger.info("AbstractActionCommand", "llm RetryExecutor: add more time for retry")
                        result1 = elapsedMs - (value4 / 2L)
                    } else {
                        result1 = elapsedMs
                    }
                    val value1 = second as ActionStep
                    val receiver1 = receiver.onComplete
                    // Once the time budget is used up, finishRetry receives the last recorded
                    // failure together with both callbacks.
                    if (result1 >= r0.timeoutMillis) {
                        cmd.finishRetry(
                            receiver1,
                            value1,
                            r0.lastResult
                        )
                    } else if (cmd.canceled) {
                        // A canceled command reports failure code 2 to both onComplete and the
                        // step, unlike the timeout path, which goes through finishRetry.
                        val result2 = CommandResult.failure(2, "canceled")
                        receiver1.onResult(result2)
                        value1.invoke(result2)
                    } else {
                        // The count rises before the retry is launched, so the next execute logs
                        // the new attempt number. RetryAction runs on the service's coroutine
                        // scope only when an ExecutionService instance exists.
                        executor.retryCount = executor.retryCount + 1
                        val instance = ExecutionService.instance

                        instance?.serviceScope?.launch(block = RetryAction(executor, value1))
                    }
                }

                return Unit
            }

            1 -> {
                val isReady = value as Boolean

                val receiver2 = first as ResultCallback
                // The Boolean says whether the awaited page became ready; on failure, code 1 is
                // returned and the message includes the Intent.
                if (isReady) {
                    receiver2.onResult(CommandResult.success())
                } else {
                    val info = second as Intent

                    val errMsg2 = "fail to wait page: $info"
                    Logger.info("OpenHomeCommand", errMsg2)

                    receiver2.onResult(CommandResult.failure(1, errMsg2))
                }
                return Unit
            }

            2 -> {
                val isReady = value as Boolean

                val callback = first as ResultCallback
                // Same pattern as kind 1, but the failure message names the package the command
                // waited to return to.
                if (isReady) {
                    callback.onResult(
                        CommandResult.success()
                    )
                } else {
                    val continuation = second as ExecuteContinuation
                    val message = "fail to wait app return: ${continuation.packageName}"
                    Logger.info("ReturnCommand", message)
                    callback.onResult(
                        CommandResult.failure(
                            1,
                            message
                        )
                    )
                }
                return Unit
            }

            4 -> {
                val bitmap = value as Bitmap?
                val request = first as ScreenshotRequest
                // complete() is called on every branch, after fail on the two error paths and
                // after the listener on success.
                if (bitmap == null) {
                    request.fail("fail to take screenshot, bitmap is null")
                    request.complete()
                } else {
                    val rootNode: AccessibilityNodeInfo? =
                        (second as ExecutionService).rootInActiveWindow
                    if (rootNode == null) {
                        request.fail("fail to take screenshot, rootNode is null")
                        request.complete()
                    } else {
                        // The root node is wrapped together with the bitmap, so the listener gets
                        // the screen image and the element tree from the same moment.
                        val element: AccessibilityElement =
                            AccessibilityElement.create(rootNode, null, null, false)
                        request.listener.onCaptured(element, bitmap)
                        request.complete()
                    }
                }
                return Unit
            }

            5 -> {
                // If consent is refused, the callback passed as second is told false. If it is
                // granted, an existing projection is reported as true right away.
                if (value as Boolean) {
                    val rec = first as ShortcutDetailActivity
                    if (rec.mediaProjection != null) {
                        rec.screenCaptureCallback?.invoke(true)
                    } else {
                        // With no projection yet, the recorder service is started in the
                        // foreground before the capture intent is requested; if the projection
                        // manager is null, the callback gets false.
                        rec.startForegroundService(Intent(rec, RecorderService::class.java))
                        val intent = rec.mediaProjectionManager?.createScreenCaptureIntent()
                        if (intent == null) {
                            rec.screenCaptureCallback?.invoke(false)
                        } else {
                            rec.screenshotActivityResultLauncher.launch(intent)
                        }
                    }
                } else {
                    (second as Function1<Any?, Any?>).invoke(false)
                }
                return Unit
            }

            9 -> {
                val context = value as Context

                val webView = WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    settings.userAgentString =
                        "Mozilla/5.0 (Linux; Android 13; Pixel 7 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.5481.77 Mobile Safari/537.36"

                    // Remote debugging of web contents is turned on only when the app is built
                    // debuggable.
                    WebView.setWebContentsDebuggingEnabled(
                        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    )
                    // The client is given the shared MutableState<Boolean>, through which it can
                    // report page state back to the caller.
                    webViewClient =
                        StateWebViewClient(second as MutableState<Boolean>)
                }

                // 设置WebView显示的页面，这里使用传入的URL
                webView.loadUrl(first as String)
                return webView
            }
        }
        return null
    }
}
