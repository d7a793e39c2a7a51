// Stand-in for the DashScope (Aliyun Bailian) multimodal recognizer (qwen-vl-max-latest /
// qwen-vl-plus-latest), which cannot be reached here. It holds the ids that take the larger model
// and reports every recognition as unavailable; the caller (DispatchingFunction kind 1) logs that.
package llm

import android.graphics.Bitmap

object VisionRecognizer {
    /** The recognition ids that use qwen-vl-max-latest; the order page carries the most text. */
    @JvmStatic
    val maxModelIds: Set<String> = setOf("eleme_recognize_order")

    @JvmStatic
    fun recognize(bitmap: Bitmap, prompt: String, model: String): String {
        throw UnsupportedOperationException("vision model $model is not available (${bitmap.width}x${bitmap.height}, ${prompt.length} chars)")
    }
}
