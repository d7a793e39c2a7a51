/*
 * Declares Retrofit suspend endpoints for device login, requesting an SMS code, SMS login,
 * fetching user info, forgetme, logout and nickname update. Each returns the shared
 * BaseResponseModel envelope, with User as payload for the login and info calls and Boolean for
 * the rest.
 */
package ai.calvalia.common.network.service.user

import ai.calvalia.common.network.service.model.BaseResponseModel
import ai.calvalia.common.network.service.user.model.User
import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface UserApi {

    /**
     * Form-encoded, so deviceId goes in the request body as a field.
     */
    @FormUrlEncoded
    @POST("common/auth/deviceLogin")
    suspend fun deviceLogin(@Field("deviceId") deviceId: String): BaseResponseModel<User>


    /** 手机号登录 */

    @GET("smsCode/sendSMSCode/{phone}")
    suspend fun sendSmsCode(@Path("phone") phone: String): BaseResponseModel<Boolean>

    /**
     * Though a POST, the map entries are sent in the URL query string, not the body.
     */
    @POST("common/auth/smsLogin")
    suspend fun smsLogin(@QueryMap request: Map<String, String>): BaseResponseModel<User>


    @GET("common/auth/userinfo")
    suspend fun getUserInfo(): BaseResponseModel<User>


    @POST("common/auth/forgetme")
    suspend fun forgetMe(): BaseResponseModel<Boolean>


    @POST("common/auth/logout")
    suspend fun logout(): BaseResponseModel<Boolean>


    /**
     * The model is sent as the request body through the configured converter.
     */
    @PUT("user/updateNickName")
    suspend fun updateNickName(@Body model: NickNameModel): BaseResponseModel<Boolean>


    @Keep
    data class NickNameModel(
            val id: Long,
            val nickName: String
    )
}
