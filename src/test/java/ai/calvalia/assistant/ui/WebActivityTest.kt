package ai.calvalia.assistant.ui

import ai.calvalia.common.ui.PrivacyDialogActivity
import android.os.Looper
import android.webkit.WebView
import app.privacy.dialog.PrivacyConfig
import app.settings2.AccountTestSupport.clickText
import app.settings2.AccountTestSupport.find
import app.settings2.AccountTestSupport.texts
import app.settings2.AccountTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** The privacy dialog's agreement link opens WebActivity, whose WebView loads that address. */
// Its own sandbox (graphics mode keys it): Compose's main-thread dispatcher is a static, and a
// test that leaves a frame pending on a paused Choreographer would leave it with no frames.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun agreementLinkShowsThePageInWebActivity() {
        PrivacyDialogActivity.dialogContent = PrivacyConfig("感谢你选择!", "《用户协议》", "《隐私政策》")
        Robolectric.buildActivity(PrivacyDialogActivity::class.java).setup()
        waitUntil("the dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { runCatching { texts(it) }.getOrNull() }?.contains("《用户协议》") == true }
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "《用户协议》")

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // Shown step by step: the loading overlay animates until the page has finished, which
        // only the WebView's client can tell, so idling before that would never end.
        val page = Robolectric.buildActivity(WebActivity::class.java, intent).create().start().postCreate(null).resume().get()
        ReflectionHelpers.setField(page, "mDecor", page.window.decorView)
        ReflectionHelpers.callInstanceMethod<Any>(page, "makeVisible")
        val looper = shadowOf(Looper.getMainLooper())
        var webView: WebView? = null
        for (i in 0 until 1000) {
            webView = find(page.window.decorView, WebView::class.java) ?: null.also { looper.runOneTask() }
            if (webView != null) break
        }
        val url = "https://www.app.example/shortcuts-for-android-user-agreement"
        assertEquals(url, shadowOf(webView!!).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        looper.idle()
    }
}
