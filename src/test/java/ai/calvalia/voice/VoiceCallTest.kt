package ai.calvalia.voice

import ai.calvalia.voice.app.service.VoiceService
import ai.calvalia.voice.app.ui.activity.PermissionActivity
import ai.calvalia.voice.app.ui.activity.VoiceActivity
import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.settings2.AccountTestSupport.texts
import app.voice.viewmodel.ConnectionState
import app.voice.viewmodel.VoiceStateViewModel
import app.voice.viewmodel.VoiceViewModel
import command.CommandType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowChoreographer
import voiceserver.VoiceServer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin

@RunWith(AndroidJUnit4::class)
class VoiceCallTest {
    private val server = VoiceServer().start()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        server.shutdown()
        ShadowChoreographer.setPaused(false)
    }

    /** Runs the main looper until done() holds (network and audio run on their own threads). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what ${server.sessions} ${server.received}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun permissionOpensCallThatStreamsPlaysAndHangsUp() {
        common.ConnectionState.SERVER_URL = server.url
        // frames only as the clock moves: the call screen's animations run forever
        ShadowChoreographer.setPaused(true)
        val mic = arrayListOf(Manifest.permission.RECORD_AUDIO)
        val ask = Intent(app, PermissionActivity::class.java).putStringArrayListExtra("extra_permissions", mic)

        // denied: the permission screen stays
        val denied = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(denied).nextStartedActivity.action)
        denied.onRequestPermissionsResult(999, mic.toTypedArray(), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(denied).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("语音通话需要麦克风权限"), texts(denied.window.decorView))

        // granted: on to the call screen, which starts the service
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val permission = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        val next = shadowOf(permission).nextStartedActivity
        assertEquals(VoiceActivity::class.java.name, next.component!!.className)
        val activity = Robolectric.buildActivity(VoiceActivity::class.java, next).setup().get()
        val started = shadowOf(app).nextStartedService
        assertEquals(VoiceService::class.java.name, started.component!!.className)

        // the microphone: 0.6 s of a 300 Hz voice, then quiet, in real time (40 ms per read)
        val sample = AtomicInteger()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(40)
                for (i in 0 until size / 2) {
                    val n = sample.getAndIncrement()
                    val v = if (n < 9600) (6000 * sin(2 * Math.PI * 300 * n / 16000)).toInt() else 0
                    data[offset + 2 * i] = v.toByte()
                    data[offset + 2 * i + 1] = (v shr 8).toByte()
                }
                return size
            }
        })
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, bytes, _ -> played.addAndGet(bytes.size) }

        val service = Robolectric.buildService(VoiceService::class.java, started).create().get()
        val model = activity.voiceModel
        waitFor("connected and listening") { model.playing.value == true && model.actionState.value == ConnectionState.Listening }
        assertEquals("remote CD_Watch", server.sessions.single())
        waitFor("server heard the voice and answered with audio") { played.get() > 0 }
        waitFor("the recognized text") { model.inputText.value?.startsWith("语音") == true }
        waitFor("listening again") { model.actionState.value == ConnectionState.Listening }
        assertEquals(VoiceStateViewModel.listeningState, activity.viewModel.actionStateValue.value)
        assertEquals(VoiceStateViewModel.hangUpState, activity.viewModel.voiceState.value)

        // mic off: no more frames reach the server
        model.setMicEnabled(false)
        waitFor("mic off") { model.enabledMic.value == false }
        Thread.sleep(200)
        val sent = server.audioBytes
        Thread.sleep(300)
        assertEquals(sent, server.audioBytes)

        // hang up: the stop message reaches the server
        service.onDestroy()
        waitFor("stop message") { CommandType.COMMAND_CLIENT_CONVERSATION_STOP.code in server.received }
        ShadowAudioRecord.clearSource()
    }

    /** The server's states can come in a burst: the last one asked for is the one that stays. */
    @Test
    fun theLastStateAskedForStays() {
        val model = VoiceViewModel()
        model.setActionState(ConnectionState.Listening)
        shadowOf(Looper.getMainLooper()).idle()
        model.setActionState(ConnectionState.Speaking)
        model.setActionState(ConnectionState.Listening)
        model.setPlaying(true)
        model.setPlaying(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConnectionState.Listening, model.actionState.value)
        assertEquals(false, model.playing.value)
    }
}
