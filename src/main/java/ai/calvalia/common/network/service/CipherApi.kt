/*
 * Retrofit endpoints that post text in a JSON body for encryption or decryption and return the
 * resulting string inside a BaseResponseModel.
 */
package ai.calvalia.common.network.service

import ai.calvalia.common.network.service.model.BaseResponseModel

import androidx.annotation.Keep

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 加解密接口
 */
internal interface CipherApi {
    @Keep
    data class Data(val text: String)

    @POST("/agent-api/encryption/encrypt")
    suspend fun encrypt(@Body data: Data): BaseResponseModel<String>

    @POST("/agent-api/encryption/decrypt")
    suspend fun decrypt(@Body data: Data): BaseResponseModel<String>

}
