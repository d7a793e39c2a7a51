/*
 * Carries a user id and a position, all as strings, for Moshi serialization.
 */
package ai.calvalia.voice.app.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ClientContext(
    val uid: String,
    val latitude: String,
    val longitude: String,
)
