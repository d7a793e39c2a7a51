package network

import ai.calvalia.voice.core.net.http.bean.ClearProfileRequestData
import ai.calvalia.voice.core.net.http.bean.ClearProfileResponseData
import ai.calvalia.voice.core.net.http.bean.SubmitRequestData
import ai.calvalia.voice.core.net.http.bean.SubmitResponseData
import common.ConnectionState
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** The voice server's HTTP API. */
interface VoiceApi {
    @POST("voice/clear_profile")
    suspend fun clearProfile(@Body data: ClearProfileRequestData): ClearProfileResponseData

    @POST("voice/submit")
    suspend fun submit(@Body data: SubmitRequestData): SubmitResponseData
}

object ScriptBuilder {
    /** Built on each use, so a changed server address takes effect. */
    val client: VoiceApi
        get() = Retrofit.Builder()
            .baseUrl(ConnectionState.SERVER_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VoiceApi::class.java)
}
