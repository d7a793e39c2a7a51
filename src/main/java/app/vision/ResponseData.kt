package app.vision

import ai.calvalia.common.network.service.LLMApi
import android.graphics.Bitmap

/**
 * Pairs an LLM response with the screenshot and rects it was requested for.
 */
internal data class ResponseData(
    val response: LLMApi.LLMResponse,
    val requestClickableRects: List<*>,
    val requestScreenshot: Bitmap
)
