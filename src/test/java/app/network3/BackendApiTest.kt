package app.network3

import ai.calvalia.common.network.service.CipherService
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import version.VersionHolder

/** Each API family through the app's own calls, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendApiTest {
    private val server = BackendServer.start()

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
