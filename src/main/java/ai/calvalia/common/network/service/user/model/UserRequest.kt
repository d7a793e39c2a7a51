/*
 * Bundles a phone number, SMS code and device id; Serializable.
 */
package ai.calvalia.common.network.service.user.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UserRequest(
        val phone: String,
        val smsCode: String,
        val deviceId: String,
) : Serializable
