/*
 * Carries one update's name, description, numeric code, download url and time, kept from shrinking
 * by @Keep.
 */
package ai.calvalia.common.network.service.updater.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UpdateApkInfo(
        val name: String,
        val description: String,
        val code: Int,
        val url: String,
        val updateTime: String
) : Serializable
