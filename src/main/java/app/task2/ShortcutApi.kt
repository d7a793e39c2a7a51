package app.task2

import ai.calvalia.common.network.service.model.BaseResponseModel
import ai.calvalia.recorder.model.DataPage
import ai.calvalia.recorder.model.Interactive
import ai.calvalia.recorder.model.Shortcut
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 指令（技能）接口。Shortcuts and interactives share one id space on the server.
 */
interface ShortcutApi {
    /** 新建指令 */
    @POST("agent-api/shortcut")
    suspend fun shortcut(@Body shortcut: Shortcut): BaseResponseModel<Shortcut>

    /** 更新指令 */
    @PUT("agent-api/shortcut")
    suspend fun saveShortcut(@Body shortcut: Shortcut): BaseResponseModel<Shortcut>

    /** 自己的指令，分页 */
    @GET("agent-api/shortcut/page")
    suspend fun range(@Query("current") current: Int, @Query("size") size: Int): BaseResponseModel<DataPage<Shortcut>>

    /** 自己的交互技能，分页 */
    @GET("agent-api/interactive/page")
    suspend fun rangeCount(@Query("current") current: Int, @Query("size") size: Int): BaseResponseModel<DataPage<Interactive>>

    /** 获取指令 */
    @GET("agent-api/shortcut/{id}")
    suspend fun timed(@Path("id") id: Long): BaseResponseModel<Shortcut>

    /** 删除指令 */
    @DELETE("agent-api/shortcut/{id}")
    suspend fun delay(@Path("id") id: Long): BaseResponseModel<Boolean>

    @DELETE("agent-api/interactive/{id}")
    suspend fun deleteInteractive(@Path("id") id: Long): BaseResponseModel<Boolean>

    @POST("agent-api/skill/{id}/subscribe")
    suspend fun subscribe(@Path("id") id: Long): BaseResponseModel<Boolean>

    @POST("agent-api/skill/{id}/unsubscribe")
    suspend fun unsubscribe(@Path("id") id: Long): BaseResponseModel<Boolean>

    @POST("agent-api/shortcut/{id}/clone")
    suspend fun clone(@Path("id") id: Long): BaseResponseModel<Shortcut>

    /** 发布指令，返回分享码 */
    @POST("agent-api/shortcut/{id}/share")
    suspend fun shareShortcutCode(@Path("id") id: Long): BaseResponseModel<String>

    /** 把别人的指令导入到自己名下；已有同名指令时失败 */
    @POST("agent-api/shortcut/{id}/import")
    suspend fun importShortcut(@Path("id") id: Long): BaseResponseModel<Shortcut>

    companion object {
        val service get() = DefaultFactoryItem.config()
    }
}
