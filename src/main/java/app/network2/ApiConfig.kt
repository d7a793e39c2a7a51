package app.network2

import app.session.UserSession
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 后端接口的 Retrofit 配置。
 *
 * The base URL is a setting: the system property "calvalia.api.url", else the backend stand-in
 * on this machine. Setting [baseUrl] builds a new Retrofit on the next read; services created
 * before keep the old address. Each request carries the logged-in user's token.
 */
object ApiConfig {
    var baseUrl: String = System.getProperty("calvalia.api.url") ?: "http://127.0.0.1:8089/"
        set(value) {
            field = value
            built = null
        }

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = UserSession.getCachedUser()?.accessToken
            chain.proceed(if (token.isNullOrEmpty()) chain.request() else
                chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }
        .build()

    private var built: Retrofit? = null

    val retrofit: Retrofit
        @Synchronized get() = built ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { built = it }
}
