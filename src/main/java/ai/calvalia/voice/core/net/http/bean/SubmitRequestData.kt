/*
 * Request body for a submit call, wrapping one msg string.
 */
package ai.calvalia.voice.core.net.http.bean

import androidx.annotation.Keep

@Keep
data class SubmitRequestData(
    val msg: String
)
