package app.skill

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.InteractiveDetailActivity
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network3.ServiceCall
import app.task2.ShortcutTask
import ai.calvalia.common.network.service.CipherService
import ai.calvalia.common.utils.GsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The detail screens show an item and their buttons reach the server. */
@RunWith(RobolectricTestRunner::class)
class ShortcutDetailTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun shortcutDetailShowsItAndSubscribesRefreshesAndClones() {
        val (_, _) = SkillsTestSupport.login("skills-detail")
        val shortcut = runBlocking {
            ServiceCall.callService(ShortcutTask(Shortcut.createDefaultShortcut().copy(
                name = "打开微信", description = "打开微信首页", commandTexts = "ACTION_OPEN_HOME com.tencent.mm",
                appIconUrls = "http://127.0.0.1/a.png\nhttp://127.0.0.1/b.png",
                triggerPattern = """{"pattern":["打开微信","微信"],"default_var":{}}""")))
        }.data!!
        val intent = Intent(context, ShortcutDetailActivity::class.java)
            .putExtra("shortcut", shortcut).putExtra("scene", "main_page")
        val activity = Robolectric.buildActivity(ShortcutDetailActivity::class.java, intent).setup().get()

        assertEquals("打开微信", activity.supportActionBar?.title)
        assertEquals("匿名用户", activity.findViewById<TextView>(R.id.tv_author).text.toString())
        assertEquals("打开微信\n微信", activity.findViewById<TextView>(R.id.tv_trigger_pattern).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_app_icons).adapter?.itemCount)

        SkillsTestSupport.togglesHomeAndRefreshes(activity.findViewById(R.id.btn_enable), activity.findViewById(R.id.btn_refresh))

        shadowOf(activity).clickMenuItem(R.id.action_clone)
        (SkillsTestSupport.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // 打开 shows the clone
        val clone = SkillsTestSupport.waitFor { shadowOf(activity).nextStartedActivity }.getParcelableExtra("shortcut", Shortcut::class.java)!!
        assertEquals("打开微信" to true, clone.name to (clone.id != shortcut.id))

        // Export: the header and the encrypted shortcut go to a file in Downloads.
        val file = java.io.File(context.cacheDir, "export.txt")
        val uri = android.net.Uri.parse(android.provider.MediaStore.Files.getContentUri("external").toString() + "/1")
        shadowOf(activity.contentResolver).registerOutputStream(uri, java.io.FileOutputStream(file))
        activity.findViewById<Button>(R.id.btn_export).performClick()
        SkillsTestSupport.waitFor { file.readText().takeIf { it.isNotEmpty() } }
        val text = file.readText()
        assertEquals("shortcut 1", text.lines()[0])
        val json = runBlocking { CipherService.decrypt(text.removePrefix("shortcut 1\n")) }
        assertEquals(shortcut.id, GsonUtils.gson.fromJson(json, Shortcut::class.java).id)
        // The result dialog's share button sends the file.
        SkillsTestSupport.waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.findViewById<TextView>(android.R.id.message)?.text?.startsWith("导出成功") == true }
        }.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val chooser = SkillsTestSupport.waitFor { shadowOf(activity).nextStartedActivity?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) }
        assertEquals(uri, chooser.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java))
    }
}
