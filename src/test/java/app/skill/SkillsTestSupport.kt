package app.skill

import ai.calvalia.common.network.service.user.model.User
import android.os.Looper
import android.widget.Button
import app.session.UserSession
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The backend stand-in with one device-logged-in (anonymous) user, and a wait on the main looper. */
object SkillsTestSupport {
    fun login(device: String): Pair<BackendServer, User> {
        val server = BackendServer.start()
        val user = runBlocking { UserSession.loginByToken(device) }.data!!
        return server to user
    }

    /** A detail screen's add-to-home toggle, both ways, then its refresh through the server. */
    fun togglesHomeAndRefreshes(toggle: Button, refresh: Button) {
        assertEquals("添加到首页", toggle.text.toString())
        toggle.performClick()
        waitFor { toggle.text.toString().takeIf { it == "从首页移除" } }
        toggle.performClick()
        waitFor { toggle.text.toString().takeIf { it == "添加到首页" } }
        refresh.performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "获取成功" } }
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
