package app.skill

import ai.calvalia.common.network.service.user.model.User
import android.os.Looper
import app.session.UserSession
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** The backend stand-in with one device-logged-in (anonymous) user, and a wait on the main looper. */
object SkillsTestSupport {
    fun login(device: String): Pair<BackendServer, User> {
        val server = BackendServer.start()
        val user = runBlocking { UserSession.loginByToken(device) }.data!!
        return server to user
    }

    /** Runs the main looper until [probe] gives a value (the IO work of the screens has landed). */
    fun <T : Any> waitFor(probe: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(25)
        }
        error("timed out")
    }
}
