package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import ai.calvalia.assistant.ui.MainFragment
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.session.UserSession
import app.settings2.AccountTestSupport.screen
import app.settings2.AccountTestSupport.start
import app.settings2.AccountTestSupport.waitUntil
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start a new user gets the login screen, is refused a malformed phone number,
 * logs in with the SMS code the server sent, names himself in the nickname prompt and is kept; or
 * confirms anonymous use and gets a device session.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = BackendServer.start()

    @Test
    fun newUserLogsInByPhoneAndCode() {
        UserSession.setUser(null)
        val activity = start()
        waitUntil("the login screen") { screen(activity) is LoginFragment }
        val login = screen(activity) as LoginFragment
        val phone = login.binding.reporterProvider as EditText

        phone.setText("1380013800")
        login.binding.countdownButton.performClick()
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast())

        phone.setText("13800138000")
        login.binding.countdownButton.performClick()
        waitUntil("the SMS code") { server.smsCode("13800138000") != null }
        waitUntil("the sent notice") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        assertFalse(login.binding.countdownButton.isEnabled)

        (login.binding.executorProvider as EditText).setText(server.smsCode("13800138000"))
        login.binding.loginButton.performClick()
        waitUntil("the nickname prompt") { ShadowDialog.getLatestDialog() is NicknameDialog }
        val dialog = ShadowDialog.getLatestDialog() as NicknameDialog
        dialog.binding.nicknameInput.setText("  小明 ")
        dialog.binding.confirmButton.performClick()

        waitUntil("the main screen") { screen(activity) is MainFragment }
        assertEquals("小明", UserSession.currentUser()!!.nickName)
        assertEquals("13800138000", UserSession.currentUser()!!.phone)
    }

    @Test
    fun anonymousUseAfterTheConfirmGivesADeviceSession() {
        UserSession.setUser(null)
        val activity = start()
        waitUntil("the login screen") { screen(activity) is LoginFragment }
        (screen(activity) as LoginFragment).binding.uploaderProvider.let { it as View }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the main screen") { screen(activity) is MainFragment }
        assertTrue(UserSession.currentUser()!!.hasLoginAnonymous())
    }
}
