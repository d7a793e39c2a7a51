package app.skill

import ai.calvalia.assistant.ui.ShareReceiverActivity
import ai.calvalia.common.network.service.CipherService
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.recorder.model.Shortcut
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.network3.ServiceCall
import app.task2.ShortcutTask
import app.task2.rangeTask
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Shared text with the header is decrypted and imported; text without it is refused. The result
 * dialog keeps the screen open until it is closed, and a shared file that can't be read closes the
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
class ShortcutImportTest {
    private fun share(text: String) = share { putExtra(Intent.EXTRA_TEXT, text) }

    private fun share(extra: Intent.() -> Intent): ShareReceiverActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShareReceiverActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("text/plain").extra()
        val activity = Robolectric.buildActivity(ShareReceiverActivity::class.java, intent).setup().get()
        // A result dialog keeps the screen open until the user closes it.
        val shown = SkillsTestSupport.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: activity.takeIf { it.isFinishing } }
        if (shown is Dialog) {
            Thread.sleep(200)
            assertFalse(activity.isFinishing)
            shown.dismiss()
        }
        return SkillsTestSupport.waitFor { activity.takeIf { it.isFinishing } }
    }

    @Test
    fun importsSharedTextAndRefusesTextWithoutHeader() {
        SkillsTestSupport.login("skills-author")
        val shared = runBlocking {
            ServiceCall.callService(ShortcutTask(Shortcut.createDefaultShortcut().copy(
                name = "打开微信", commandTexts = "ACTION_OPEN_HOME com.tencent.mm")))
        }.data!!
        val text = "shortcut 1\n" + runBlocking { CipherService.encrypt(GsonUtils.toJson(shared)) }

        SkillsTestSupport.login("skills-reader")
        share(text.removePrefix("shortcut 1\n"))
        assertEquals(0, runBlocking { ServiceCall.callService { rangeTask() } }.data!!.records.size)

        share(text)
        val mine = runBlocking { ServiceCall.callService { rangeTask() } }.data!!.records
        assertEquals(listOf("打开微信"), mine.map { it.name })
        assertEquals(shared.id, mine[0].referenceId)
        assertEquals(true, ShadowDialog.getShownDialogs().isNotEmpty())

        assertTrue(share { putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File("/nonexistent/shared.txt"))) }.isFinishing)
    }
}
