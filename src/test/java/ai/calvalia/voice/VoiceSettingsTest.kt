package ai.calvalia.voice

import ai.calvalia.common.network.service.user.model.User
import ai.calvalia.voice.app.R
import ai.calvalia.voice.app.ui.SettingsActivity
import ai.calvalia.voice.app.ui.activity.DialogActivity
import ai.calvalia.voice.app.ui.mock.VoiceMockActivity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.session.UserSession
import app.settings2.AccountTestSupport.launcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import voiceserver.VoiceServer

@RunWith(AndroidJUnit4::class)
class VoiceSettingsTest {
    private val server = VoiceServer().start()

    @After
    fun tearDown() {
        server.shutdown()
        common.ConnectionState.WS_FUNC_NAME = "remote"
        common.ConnectionState.DEVICE = "CD_Watch"
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun settingsChangeTheSocketAndClearProfileReachesTheServer() {
        common.ConnectionState.SERVER_URL = server.url
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, launcher(SettingsActivity::class.java.name, "语音设置")).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings) as SettingsActivity.SettingsFragment
        fragment.preferenceManager.sharedPreferences!!.edit()
            .putString(activity.getString(R.string.pref_menu_select), "local")
            .putString(activity.getString(R.string.pref_config_select), "Phone")
            .commit()
        // after a restart (the settings in memory back at their defaults) the saved ones hold
        common.ConnectionState.WS_FUNC_NAME = "remote"
        common.ConnectionState.DEVICE = "CD_Watch"
        Robolectric.buildActivity(VoiceMockActivity::class.java, launcher(VoiceMockActivity::class.java.name, "语音模拟")).setup()
        waitFor("socket") { server.sessions.isNotEmpty() }
        assertEquals("local Phone", server.sessions.single())

        // version entry -> confirm dialog -> clear the signed-in user's profile on the server
        UserSession.setUser(User(7L, null, "token", null, null, null, 0, null))
        server.profiles["7"] = mutableListOf("earlier words")
        fragment.findPreference<Preference>(activity.getString(R.string.pref_version))!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("profile cleared") { !server.profiles.containsKey("7") }

        // DialogActivity: either button closes it
        for (id in listOf(R.id.button_positive, R.id.button_negative)) {
            val dialogActivity = Robolectric.buildActivity(DialogActivity::class.java).setup().get()
            dialogActivity.findViewById<View>(id).performClick()
            assertTrue(dialogActivity.isFinishing)
        }
    }
}
