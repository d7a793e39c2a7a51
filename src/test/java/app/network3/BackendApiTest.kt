package app.network3

import ai.calvalia.common.network.service.CipherService
import ai.calvalia.common.network.service.LLMService
import ai.calvalia.common.utils.BitmapUtils
import android.graphics.Bitmap
import app.session.UserSession
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import version.VersionHolder
import x.ConfigDispatcher
import java.io.ByteArrayOutputStream

/** Each API family through the app's own calls, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendApiTest {
    private val server = BackendServer.start()

    private suspend fun login(phone: String) = UserSession.run {
        assertTrue(ServiceCall.callService { ConfigDispatcher.userApi().sendSmsCode(phone) }.success)
        loginWithPassword(phone, server.smsCode(phone)!!, "device-1").data!!
    }

    @Test
    fun userLogsInNamesItselfForgetsAndLogsOut() = runBlocking {
        val phone = "139" + (10_000_000..99_999_999).random()
        val first = login(phone)
        assertNull(first.nickName)
        assertTrue(UserSession.updateNickname("小明").data!!)
        assertEquals("小明", UserSession.refreshUser().data!!.nickName)
        UserSession.clearSession()
        assertNotEquals(first.userId, login(phone).userId)
        UserSession.logout()
        val error = UserSession.refreshUser().error as ServiceException
        assertTrue(error.response.hasNotLogin())
    }

    @Test
    fun bitmapUploadIsServedBackAtItsUrl() = runBlocking {
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        val url = ImageUploader.uploadBitmap("shot", bitmap, Bitmap.CompressFormat.PNG)!!
        assertTrue(url, url.startsWith(server.url) && url.endsWith("/shot.png"))
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
        val sent = ByteArrayOutputStream().also { BitmapUtils.compressBitmap(bitmap, it, Bitmap.CompressFormat.PNG) }
        assertArrayEquals(sent.toByteArray(), served)
    }

    @Test
    fun llmQueriesReachThePlainStandIn() = runBlocking {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val action = LLMService.queryAction(bitmap, "点击登录")
        assertFalse(action.success)
        assertEquals("nothing the prompt names is on the picture", action.message)
        assertEquals("no closing word on the picture", LLMService.queryDialog(bitmap).message)
    }

    @Test
    fun cipherRoundTripsThroughTheServer() = runBlocking {
        val encrypted = CipherService.encrypt("打开微信 --k=v")!!
        assertNotEquals("打开微信 --k=v", encrypted)
        assertEquals("打开微信 --k=v", CipherService.decrypt(encrypted))
        assertNull(CipherService.decrypt("not a cipher text"))
    }

    @Test
    fun updateInfoIsTheNewestPublished() = runBlocking {
        server.publishUpdate("1.1", "a", 11, "http://127.0.0.1/a.apk")
        server.publishUpdate("1.2", "b", 12, "http://127.0.0.1/b.apk")
        val info = ServiceCall.callService { VersionHolder.service.checkUpdate(3) }.data!!
        assertEquals(12, info.code)
        assertEquals("http://127.0.0.1/b.apk", info.url)
    }
}
