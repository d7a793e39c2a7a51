package app.vision

import ai.calvalia.common.network.service.LLMApi
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.graphics.Bitmap
import android.graphics.Rect
import app.action.ScrollCommand
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * LLM dialog state of one command: the screenshot being asked about, the answer (responseData),
 * whether the screen changed since the screenshot (changed, from the idle flow) and the job that
 * waits for the answer. closeIfMatched asks the LLM whether a dialog covers the screen and taps its
 * close target; an answer that comes after the wait is used by the next attempt (closeByResponse).
 */
class ChooseImageView {
    val lock = Any()
    var queryScreenshot: Bitmap? = null
    internal var responseData: ResponseData? = null
    var isQuerying = false
    var waitJob: Job? = null

    @Volatile
    var changed = false
    private var watchJob: Job? = null

    suspend fun closeIfMatched(service: ExecutionService, root: AccessibilityElement?): Boolean {
        val bitmap = ScreenCapture.capture(3, false) ?: return false
        val clickableRects = ArrayList<Rect>()
        root?.let { collectClickable(it, clickableRects) }
        val wait: Job
        synchronized(lock) {
            // An answer still on its way is used by the next attempt.
            if (isQuerying) return false
            queryScreenshot = bitmap
            responseData = null
            isQuerying = true
            changed = false
            wait = service.serviceScope.launch { delay(QUERY_WAIT) }
            waitJob = wait
        }
        watchJob?.cancel()
        watchJob = service.serviceScope.launch { ResultCollector(service, this@ChooseImageView).run() }
        service.serviceScope.launch { DialogQueryTask(bitmap, this@ChooseImageView, clickableRects).run() }
        wait.join()
        return closeByResponse(service, null, null)
    }

    /** Taps the close target of the last answer, if the screen is still the one asked about. */
    suspend fun closeByResponse(service: ExecutionService, logger: ScriptExecutorLogger?, command: String?): Boolean {
        val data: ResponseData
        val screenChanged: Boolean
        synchronized(lock) {
            data = responseData ?: return false
            responseData = null
            screenChanged = changed
        }
        watchJob?.cancel()
        ScreenshotChangeLogger(data.requestScreenshot, screenChanged).run()
        val response = data.response
        if (screenChanged || !response.success || response.action != LLMApi.LLMResponse.ACTION_CLICK) return false
        val x = response.x + response.w / 2f
        val y = response.y + response.h / 2f
        if (logger != null && command != null) logger.onCommandAction(command, "CloseDialog($x, $y)")
        return ScrollCommand.performSwipe(service, x, y, x, y)
    }

    private fun collectClickable(element: AccessibilityElement, out: MutableList<Rect>) {
        if (element.clickable) out.add(element.bounds)
        for (child in element.children) collectClickable(child, out)
    }

    companion object {
        private const val QUERY_WAIT = 5000L
    }
}
