package app.privacy.dialog

import ai.calvalia.common.ui.PrivacyDialogActivity
import app.settings2.AccountTestSupport.clickText
import app.settings2.AccountTestSupport.texts
import app.settings2.AccountTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** J6: the privacy dialog runs the callback of the button pressed, and only that one, then closes. */
// Its own sandbox (graphics mode keys it): Compose's main-thread dispatcher is a static, and a
// test that leaves a frame pending on a paused Choreographer would leave it with no frames.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PrivacyDialogTest {

    private fun pressOn(label: String): List<String> {
        val calls = ArrayList<String>()
        PrivacyDialogActivity.dialogContent = PrivacyConfig("感谢你选择!", "《用户协议》", "《隐私政策》")
        PrivacyDialogActivity.agreeCallback = { calls += "agree" }
        PrivacyDialogActivity.disagreeCallback = { calls += "disagree" }
        val activity = Robolectric.buildActivity(PrivacyDialogActivity::class.java).setup().get()
        waitUntil("the dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { runCatching { texts(it) }.getOrNull() }?.contains(label) == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).containsAll(listOf("用户协议与隐私政策", "感谢你选择!", "《用户协议》", "《隐私政策》")))
        clickText(dialog, label)
        assertTrue(activity.isFinishing)
        return calls
    }

    @Test
    fun agreeRunsTheAgreeCallback() = assertEquals(listOf("agree"), pressOn("同意"))

    @Test
    fun declineRunsTheDisagreeCallback() = assertEquals(listOf("disagree"), pressOn("不同意"))
}
