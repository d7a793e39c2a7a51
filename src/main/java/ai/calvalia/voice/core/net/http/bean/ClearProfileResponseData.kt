/*
 * Response body for the clear-profile call: a status string plus a message.
 */
package ai.calvalia.voice.core.net.http.bean

import androidx.annotation.Keep

@Keep
data class ClearProfileResponseData(
    val status: String,
    val message: String,
)
