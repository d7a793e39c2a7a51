package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import ai.calvalia.assistant.ui.MainFragment
import ai.calvalia.common.network.service.user.UserApi
import ai.calvalia.common.utils.SpUtils
import app.session.UserSession
import app.settings2.AccountTestSupport.phoneUser
import app.settings2.AccountTestSupport.screen
import app.settings2.AccountTestSupport.start
import app.settings2.AccountTestSupport.waitUntil
import backend.BackendServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import x.ConfigDispatcher

/**
 * On a restart the stored user is the session again, and the first start of a day refreshes it
 * from the server; a session the server no longer knows sends the user to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class SessionRestoreTest {
    private val server = BackendServer.start()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    /** What a new process sees: the stored user only, last started on an earlier day. */
    private fun restart() {
        val stored = SpUtils.getString("user")
        UserSession.setUser(null)
        SpUtils.putString("user", stored)
        SpUtils.putString("lastLaunchDate", "2000-01-01")
    }

    @Test
    fun restartRestoresTheSessionAndRefreshesItOnceADay() {
        val user = phoneUser(server, "13900000003", "阿三")
        // Renamed behind the app's back: only the daily refresh brings the new name in.
        runBlocking { ConfigDispatcher.userApi().updateNickName(UserApi.NickNameModel(user.userId, "阿三哥")) }
        restart()
        val activity = start()
        waitUntil("the daily refresh") { UserSession.currentUser()?.nickName == "阿三哥" }
        assertTrue(SpUtils.getString("lastLaunchDate") == today)
        assertTrue(screen(activity) is MainFragment)
    }

    @Test
    fun aSessionTheServerDroppedLeadsToLogin() {
        phoneUser(server, "13900000033", "阿四")
        runBlocking { ConfigDispatcher.userApi().logout() }
        restart()
        val activity = start()
        waitUntil("the login screen") { screen(activity) is LoginFragment }
    }
}
