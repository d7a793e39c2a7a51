/*
 * Creates Retrofit service clients from the shared ApiConfig.retrofit, with one factory per
 * service. Each companion instance holds an integer code, and invoke maps that code to a service
 * interface. Because the class is a () -> Any, an instance can be handed straight to lazy(), and
 * callers cast the Any result to the interface they expect.
 */
package app.network3

import ai.calvalia.common.network.service.CipherApi
import ai.calvalia.common.network.service.LLMApi
import ai.calvalia.common.network.service.updater.UpdateApi
import ai.calvalia.common.network.service.user.UserApi
import app.task2.ShortcutApi
import app.network2.ApiConfig

/**
 * The private constructor limits the codes to the companion instances below.
 */
class ApiFactory private constructor(private val apiType: Int) : () -> Any {
    companion object {
        val cipherApi = ApiFactory(0)
        val ossApi = ApiFactory(1)
        val llmApi = ApiFactory(2)
        val analysisApi = ApiFactory(3)
        val userApi = ApiFactory(4)
        val shortcutApi = ApiFactory(5)
        val updateApi = ApiFactory(6)
    }

    override fun invoke(): Any {
        // Any apiType not named here, not only 3, creates OssAnalysisApi.
        return when (apiType) {
            0 -> ApiConfig.retrofit.create(CipherApi::class.java)
            1 -> ApiConfig.retrofit.create(OssUploadApi::class.java)
            2 -> ApiConfig.retrofit.create(LLMApi::class.java)
            4 -> ApiConfig.retrofit.create(UserApi::class.java)
            5 -> ApiConfig.retrofit.create(ShortcutApi::class.java)
            6 -> ApiConfig.retrofit.create(UpdateApi::class.java)
            else -> ApiConfig.retrofit.create(OssAnalysisApi::class.java)
        }
    }
}
