/*
 * Wraps CipherApi calls so that callers get either the result string or null, never an exception.
 * Each method sends the text and returns data when the response reports success. Otherwise it logs
 * the response code and message as a warning. Thrown exceptions are logged as errors and also
 * yield null.
 */
package ai.calvalia.common.network.service

import app.network3.ApiFactory

import logging.Logger

/**
 * 加解密服务
 */
internal object CipherService {
    /**
     * The API instance is created on first use and then reused for every call.
     */
    private val api by lazy { ApiFactory.cipherApi() as CipherApi }

    suspend fun encrypt(text: String): String? {
        return try {
            api.encrypt(CipherApi.Data(text)).let {
                if (it.success) it.data else {
                    Logger.warn("CipherService", "fail to encrypt, code=${it.code}, message=${it.message}")
                    null
                }
            }
        } catch (e: Exception) {
            Logger.error("CipherService", "fail to encrypt", e)
            null
        }
    }

    suspend fun decrypt(text: String): String? {
        return try {
            api.decrypt(CipherApi.Data(text)).let {
                if (it.success) it.data else {
                    Logger.warn("CipherService", "fail to decrypt, code=${it.code}, message=${it.message}")
                    null
                }
            }
        } catch (e: Exception) {
            Logger.error("CipherService", "fail to decrypt", e)
            null
        }
    }

}
