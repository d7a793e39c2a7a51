/*
 * Retrofit endpoints that post a screenshot as a base64 image, along with a prompt and request id,
 * and receive a suggested screen action.
 */
package ai.calvalia.common.network.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * VLM调用接口
 */
internal interface LLMApi {

    @Keep
    data class LLMRequest(
        @SerializedName("request_id") val reqId: String,
        val prompt: String,
        @SerializedName("image_format") val imageFormat: String,
        @SerializedName("base64_image") val imageBase64: String
    )
    
    @Keep
    data class LLMResponse(
        val status: Int,
        val action: String?,
        val x: Int,
        val y: Int,
        val w: Int = 0,
        val h: Int = 0,
        val message: String?
    ) {
        companion object {
            const val STATUS_FAIL = 0
            const val STATUS_SUCCESS = 1
            const val ACTION_CLICK = "tap"
            const val ACTION_LONG_CLICK = "long_press"
        }
        /**
         * True only for status 1. Any other value, including STATUS_FAIL, reads as a failure.
         */
        val success get() = status == STATUS_SUCCESS
    }

    @POST("/phoneservice/screen_action/")
    suspend fun screenAction(@Body data: LLMRequest): LLMResponse

    @POST("/phoneservice/dialog_action/")
    suspend fun dialogAction(@Body data: LLMRequest): LLMResponse

}
