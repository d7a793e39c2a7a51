/*
 * Suspends until the device id callback fires, stores it on the log as "did", then adds the log if
 * a client exists.
 */
package ai.calvalia.common.utils

import com.aliyun.sls.android.producer.Log
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LogUploader {

    suspend fun upload(log: Log) {
        val did = suspendCoroutine<String?> { continuation ->
            AppDeviceUtils.getDeviceIdAsync { deviceId -> continuation.resume(deviceId) }
        }
        log.putContent("did", did)
        SlsLogHolder.client?.addLog(log)
    }
}
