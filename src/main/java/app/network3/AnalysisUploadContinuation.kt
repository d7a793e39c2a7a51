/*
 * Posts one multipart file to the analysis API and returns the raw response, without ServiceCall
 * wrapping.
 */
package app.network3

import ai.calvalia.common.network.service.model.BaseResponseModel
import okhttp3.MultipartBody

suspend fun analysisUpload(file: MultipartBody.Part): BaseResponseModel<String> {
    return PendingRequest.analysisApi.value.analyzeFile(file)
}
