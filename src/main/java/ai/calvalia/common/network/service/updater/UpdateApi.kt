package ai.calvalia.common.network.service.updater

import ai.calvalia.common.network.service.model.BaseResponseModel
import ai.calvalia.common.network.service.updater.model.UpdateApkInfo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 版本更新接口：the newest published version, or no data when none is.
 */
interface UpdateApi {
    @GET("common-api/version/latest")
    suspend fun checkUpdate(@Query("versionCode") versionCode: Int): BaseResponseModel<UpdateApkInfo>
}
