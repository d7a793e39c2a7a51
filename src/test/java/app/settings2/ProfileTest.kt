package app.settings2

import ai.calvalia.assistant.R
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.settings2.AccountTestSupport.openProfile
import app.settings2.AccountTestSupport.phoneUser
import app.settings2.AccountTestSupport.start
import app.settings2.AccountTestSupport.waitUntil
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The profile tab shows the user's nickname and id, and a new nickname is saved on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileTest {
    private val server = BackendServer.start()

    @Test
    fun profileShowsTheUserAndEditsTheNickname() {
        val user = phoneUser(server, "13900000004", "老王")
        val view = openProfile(start()).requireView()
        val nickname = view.findViewById<TextView>(R.id.gpsExecutor)
        assertEquals("老王", nickname.text.toString())
        assertEquals("ID: ${user.userId}", view.findViewById<TextView>(R.id.galleryDeviceRank).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.gpsExecutor2).visibility)

        nickname.performClick()
        val dialog = ShadowDialog.getLatestDialog() as NicknameDialog
        assertEquals("老王", dialog.binding.nicknameInput.text.toString())
        // on a 720 px screen both buttons show whole
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialog.binding.cancelButton.lineCount)
        assertTrue(dialog.binding.confirmButton.width > 0)
        dialog.binding.nicknameInput.setText(" ")
        assertEquals(false, dialog.binding.confirmButton.isEnabled)
        dialog.binding.nicknameInput.setText("老李")
        dialog.binding.confirmButton.performClick()

        waitUntil("the new nickname") { nickname.text.toString() == "老李" }
        assertEquals("昵称设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals("老李", server.nickName(user.userId))
    }
}
