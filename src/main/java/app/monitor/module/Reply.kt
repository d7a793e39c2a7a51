package app.monitor.module

import ai.calvalia.common.utils.SpUtils
import logging.Logger
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The device-id service's answer (kind 14, from AppDeviceUtils.fetchDeviceId): first is the
 * Ref that holds the id, second the caller's callback. An id that arrives is kept in SP
 * "device_id"; on an error the caller gets a random UUID, as when the service is unsupported.
 */
class Reply(private val kind: Int, private val first: Any?, private val second: Any?) {

    @Suppress("UNCHECKED_CAST")
    fun onResult(id: String) {
        (first as Ref.ObjectRef<String?>).element = id
        SpUtils.putString("device_id", id)
        (second as (String?) -> Unit).invoke(id)
    }

    @Suppress("UNCHECKED_CAST")
    fun onError(e: Exception) {
        val fallbackId = UUID.randomUUID().toString()
        Logger.error("DeviceUtils", "getDeviceId failed, fallback: $fallbackId", e)
        (second as (String?) -> Unit).invoke(fallbackId)
    }
}
