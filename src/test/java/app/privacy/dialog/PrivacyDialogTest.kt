package app.privacy.dialog

import ai.calvalia.assistant.ui.MainActivity
import ai.calvalia.common.ui.PrivacyDialogActivity
import ai.calvalia.common.utils.SpUtils
import android.content.pm.ActivityInfo
import app.settings2.AccountTestSupport.clickText
import app.settings2.AccountTestSupport.texts
import app.settings2.AccountTestSupport.waitUntil
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A start not yet agreed to shows the privacy dialog first; agree goes on, decline closes the app. */
// Its own sandbox (graphics mode keys it): Compose's main-thread dispatcher is a static, and a
// test that leaves a frame pending on a paused Choreographer would leave it with no frames.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PrivacyDialogTest {
    init {
        BackendServer.start()
    }

    private fun pressOn(label: String): MainActivity {
        SpUtils.putString("privacyAgreed", null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PrivacyDialogActivity::class.java.name, intent.component!!.className)
        // MainActivity recreated behind it starts it again: that reaches the one on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.packageManager.getActivityInfo(intent.component!!, 0).launchMode)
        val activity = Robolectric.buildActivity(PrivacyDialogActivity::class.java, intent).setup().get()
        waitUntil("the dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { runCatching { texts(it) }.getOrNull() }?.contains(label) == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).containsAll(listOf("用户协议与隐私政策", "感谢你选择!", "《用户协议》", "《隐私政策》")))
        clickText(dialog, label)
        assertTrue(activity.isFinishing)
        return main
    }

    @Test
    fun agreeIsKeptAndTheStartGoesOn() {
        val main = pressOn("同意")
        assertEquals("true", SpUtils.getString("privacyAgreed"))
        assertEquals(999, shadowOf(main).lastRequestedPermission.requestCode)
        assertFalse(main.isFinishing)
    }

    @Test
    fun declineClosesTheApp() = assertTrue(pressOn("不同意").isFinishing)
}
