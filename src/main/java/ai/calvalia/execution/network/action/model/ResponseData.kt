/*
 * Generic envelope of status, code and message, with an optional payload typed T.
 */
package ai.calvalia.execution.network.action.model

import androidx.annotation.Keep

@Keep
data class ResponseData<T>(
    val status: Boolean,
    val code: Int,
    val message: String,
    val data: T? = null
)
