/*
 * Declares the Retrofit suspend call that posts one multipart file part to the OSS file analysis
 * endpoint.
 */
package app.network3

import ai.calvalia.common.network.service.model.BaseResponseModel
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface OssAnalysisApi {
    @Multipart
    @POST("/common-api/util/oss_url_file_analysis")
    suspend fun analyzeFile(@Part file: MultipartBody.Part): BaseResponseModel<String>
}
