/*
 * Declares the Retrofit suspend call that uploads one multipart file part to the OSS file
 * endpoint.
 */
package app.network3

import ai.calvalia.common.network.service.model.BaseResponseModel
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface OssUploadApi {
    @Multipart
    @POST("/common-api/util/oss_url_file")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResponseModel<String>
}
