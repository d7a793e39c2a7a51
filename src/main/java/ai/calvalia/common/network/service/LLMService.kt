/*
 * Sends a screenshot to the model service and returns the parsed action. Each query creates a
 * fresh UUID request id and passes the bitmap and id to a network3 helper on the IO dispatcher. It
 * then JPEG-compresses the bitmap to base64 and posts it with the prompt. Coroutine cancellation
 * passes through untouched, and any other failure becomes a ServiceException.
 */
package ai.calvalia.common.network.service

import ai.calvalia.common.network.service.LLMApi.LLMRequest
import ai.calvalia.common.network.service.LLMApi.LLMResponse
import ai.calvalia.common.network.service.model.BaseResponseModel
import ai.calvalia.common.utils.BitmapUtils

import android.graphics.Bitmap
import android.util.Base64

import app.network3.ApiFactory

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.Logger

import app.network3.ServiceException

import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * LVM调用服务
 */
internal object LLMService {
    private val api by lazy { ApiFactory.llmApi() as LLMApi }

    /**
     * The JPEG bytes from BitmapUtils become a single base64 line, because NO_WRAP adds no
     * newlines. The compression and encoding times are logged at debug level. This runs on the
     * caller's dispatcher, not on IO.
     */
    fun compressToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        val ct = System.currentTimeMillis()
        BitmapUtils.compressBitmap(bitmap, stream, Bitmap.CompressFormat.JPEG)
        val et = System.currentTimeMillis()
        val byteArray = stream.toByteArray()
        val base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        val tt = System.currentTimeMillis()
        Logger.debug("LLMService", "llm compress bitmap cost: ${et - ct}, toBase64 cost: ${tt - et}")
        return base64
    }

    /**
     * Every failure, including a failed image save, is rethrown as ServiceException with code 1. The
     * original exception is only logged.
     */
    suspend fun queryAction(bitmap: Bitmap, prompt: String): LLMResponse {
        return try {
            val reqId = UUID.randomUUID().toString()
            Logger.debug("LLMService", "llm queryAction, reqId: $reqId, prompt: $prompt")
            withContext(Dispatchers.IO) {
                // Runs before the request is built. If it throws, no request is sent and the catch
                // below wraps the error.
                app.network3.queryAction(bitmap, reqId)
            }
            val llmRequest = LLMRequest(
                reqId,
                prompt,
                "jpeg",
                compressToBase64(bitmap)
            )
            api.screenAction(llmRequest)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("LLMService", "fail to queryAction", e)
            throw ServiceException(BaseResponseModel<Any?>(false, 1, "fail to queryAction: ${e.message}", null))
        }
    }

    suspend fun queryDialog(bitmap: Bitmap): LLMResponse {
        return try {
            val reqId = UUID.randomUUID().toString()
            Logger.debug("LLMService", "llm queryDialog, reqId: $reqId")
            withContext(Dispatchers.IO) {
                app.network3.queryDialog(bitmap, reqId)
            }
            val llmRequest = LLMRequest(
                reqId,
                "",
                "jpeg",
                compressToBase64(bitmap)
            )
            api.dialogAction(llmRequest)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("LLMService", "fail to queryDialog", e)
            throw ServiceException(BaseResponseModel<Any?>(false, 1, "fail to queryDialog: ${e.message}", null))
        }
    }

}
