/*
 * Sends a screenshot to the LLM dialog query and stores the answer in the shared ChooseImageView
 * state, under its lock. Cancellation is rethrown so the coroutine still stops. Any other failure
 * is logged and treated as a null response. The result is applied only while the state's
 * queryScreenshot is still this bitmap. Applying it clears isQuerying and cancels waitJob.
 */
package app.vision

import ai.calvalia.common.network.service.LLMApi
import ai.calvalia.common.network.service.LLMService
import android.graphics.Bitmap
import kotlin.coroutines.cancellation.CancellationException
import logging.Logger

internal class DialogQueryTask(
    private val bitmap: Bitmap,
    private val dialogState: ChooseImageView,
    private val clickableRects: ArrayList<*>
) {
    suspend fun run() {
        val response: LLMApi.LLMResponse? = try {
            LLMService.queryDialog(bitmap)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(TAG, "fail to queryDialog", e)
            null
        }
        Logger.info(TAG, "llm queryDialog result: $response")
        synchronized(dialogState.lock) {
            // Only apply the result while it still belongs to the screenshot being queried
            if (dialogState.queryScreenshot == bitmap) {
                dialogState.responseData =
                    if (response != null) ResponseData(response, clickableRects, bitmap) else null
                Logger.info(TAG, "llm queryDialog update: $response")
                dialogState.isQuerying = false
                dialogState.waitJob?.cancel(null)
            } else {
                Logger.info(TAG, "llm queryDialog ignore")
            }
        }
    }

    companion object {
        private const val TAG = "LLMDialogAction"
    }
}
