package ai.calvalia.common.utils

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.king.app.updater.UpdateConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    /** A newer version on the server is offered in the dialog; confirm starts AppUpdater's download. */
    @Test
    fun newerVersionIsOfferedAndConfirmStartsTheDownload() {
        val server = BackendServer.start()
        server.publishUpdate("1.1.0", "修复若干问题", 5, server.url + "files/app.apk")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val job = GlobalScope.launch(Dispatchers.IO) { UpdateChecker.check(activity) }
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("updateDialog") as UpdateDialog
        dialog.requireView().findViewById<android.view.View>(com.king.app.dialog.R.id.btnDialogConfirm).performClick()
        val started = shadowOf(activity).nextStartedService
        val config = started.getParcelableExtra<UpdateConfig>("app_update_config")!!
        assertEquals(server.url + "files/app.apk", config.url)
        assertEquals("update_1.1.0_5.apk", config.filename)
    }
}
