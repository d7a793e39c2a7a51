/*
 * Response body for a submit call: numeric code, msg text and info string.
 */
package ai.calvalia.voice.core.net.http.bean

import androidx.annotation.Keep

@Keep
data class SubmitResponseData(
    val code: Int,
    val msg: String,
    val info: String,
)
