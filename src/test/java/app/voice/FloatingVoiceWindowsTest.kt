package app.voice

import ai.calvalia.assistant.ui.MainActivity
import ai.calvalia.common.utils.SpUtils
import ai.calvalia.execution.ExecutionService
import ai.calvalia.voice.app.ui.activity.PermissionActivity
import android.Manifest
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.VoiceRepositoryImpl
import app.settings2.AccountTestSupport
import app.floatwindow.FloatingWindowManager
import app.voice.ui.VoiceEntryViewFactory
import app.voice.viewmodel.ConnectionState
import app.voice.viewmodel.VoiceViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class FloatingVoiceWindowsTest {
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun tap(view: View) {
        AccountTestSupport.tap(view, view.width / 2f, view.height / 2f)
        frames()
    }

    @After
    fun resumeFrames() = ShadowChoreographer.setPaused(false)

    @Test
    fun entryStartsCallAndWindowsFollowTheCall() {
        ShadowChoreographer.setPaused(true)
        // what MainSetup does on the main screen: a container, the repository, the entry window
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        FloatingWindowManager.uninstall()
        FloatingWindowManager.container = container
        val repository = VoiceRepositoryImpl()
        VoiceRepository.instance = repository
        VoiceSetupAction(activity, repository)
        frames()
        val entry = container.getChildAt(0)

        tap(entry)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, started.component!!.className)
        assertEquals(arrayListOf(Manifest.permission.RECORD_AUDIO), started.getStringArrayListExtra("extra_permissions"))

        // the call connects: the window follows its states; the entry view is kept for later
        VoiceRepository.setConnectionIndicator(true)
        VoiceRepository.attach(activity, ConnectionState.Listening)
        val listening = container.getChildAt(0)
        VoiceRepository.attach(activity, ConnectionState.Loading)
        val loading = container.getChildAt(0)
        assertNotSame(listening, loading)
        assertEquals(1, container.childCount)

        // while the AI speaks, the break window's tap asks to interrupt
        VoiceRepository.attach(activity, ConnectionState.Speaking)
        assertTrue(FloatingWindowManager.current is VoiceEntryViewFactory)
        frames()
        tap(container.getChildAt(0))
        val model = ViewModelProvider(activity.application as ViewModelStoreOwner)[VoiceViewModel::class.java]
        assertEquals(ConnectionState.Requested, model.actionState.value)

        // the call ends: back to the same entry view
        VoiceRepository.setConnectionIndicator(false)
        assertSame(entry, container.getChildAt(0))
    }

    @Test
    fun withTheServiceConnectedTheStartPutsTheEntryInItsOverlay() {
        ShadowChoreographer.setPaused(true)
        SpUtils.putString("privacyAgreed", "true")
        val controller = Robolectric.buildService(ExecutionService::class.java).create()
        try {
            val service = controller.get().apply { onServiceConnected() }
            Robolectric.buildActivity(MainActivity::class.java).setup()
            frames()
            val overlay = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views
                .single { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY } as FrameLayout
            tap(overlay.getChildAt(0))
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(PermissionActivity::class.java.name, started.component!!.className)
        } finally {
            controller.destroy()
        }
    }
}
