package app.settings2

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.SettingsFragment
import ai.calvalia.common.utils.AppDeviceUtils
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.session.UserSession
import app.settings2.AccountTestSupport.openProfile
import app.settings2.AccountTestSupport.phoneUser
import app.settings2.AccountTestSupport.start
import app.settings2.AccountTestSupport.waitUntil
import backend.BackendServer
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings list of the profile tab: device id, logout, forget-me, send log. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = BackendServer.start()

    private fun settings(profile: ProfileFragment) =
        profile.childFragmentManager.findFragmentById(R.id.settings_container1) as SettingsFragment

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logoutLeavesADeviceSession() {
        phoneUser(server, "13900000005", "小五")
        val profile = openProfile(start())
        var deviceId: String? = null
        AppDeviceUtils.getDeviceIdAsync { deviceId = it }
        assertEquals(deviceId, settings(profile).findPreference<Preference>("did")!!.summary)
        val logout = settings(profile).findPreference<Preference>("logout")!!
        assertEquals("退出登录", logout.title)
        logout.performClick()
        confirm()
        waitUntil("the logout") { ShadowToast.getTextOfLatestToast() == "已退出登录" }
        assertTrue(UserSession.currentUser()!!.hasLoginAnonymous())
        assertEquals("登录", logout.title)
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.gpsExecutor2).visibility)
    }

    @Test
    fun forgetMeDeletesTheAccountAfterTwoConfirms() {
        val user = phoneUser(server, "13900000006", "小六")
        val list = settings(openProfile(start()))
        list.findPreference<Preference>("forgetme")!!.performClick()
        confirm()
        confirm()
        waitUntil("the deletion") { ShadowToast.getTextOfLatestToast() == "账号已注销" }
        assertNull(server.nickName(user.userId))
        assertTrue(UserSession.currentUser()!!.hasLoginAnonymous())
    }

    @Test
    fun sendLogZipsTheLogsAndSharesThem() {
        phoneUser(server, "13900000007", null)
        val list = settings(openProfile(start()))
        val context = list.requireContext()
        logging.Logger.info("SettingsTest", "started")
        list.findPreference<Preference>("send_log")!!.performClick()
        val zip = File(context.getExternalFilesDir(null), "share/assistant_log.zip")
        var chooser: Intent? = null
        waitUntil("the shared zip") {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        ZipFile(zip).use { assertTrue(it.getInputStream(it.getEntry("log/app.log")).reader().readText().contains("SettingsTest: started\n")) }
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/zip", send.type)
    }
}
