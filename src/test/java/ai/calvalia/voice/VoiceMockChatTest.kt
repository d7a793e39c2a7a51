package ai.calvalia.voice

import ai.calvalia.voice.app.ui.mock.Item
import ai.calvalia.voice.app.ui.mock.VoiceMockActivity
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ui.adapter.ItemType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import voiceserver.VoiceServer

@RunWith(AndroidJUnit4::class)
class VoiceMockChatTest {
    private val server = VoiceServer().start()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun sendsTextAndShowsTheAnswer() {
        common.ConnectionState.SERVER_URL = server.url
        val activity = Robolectric.buildActivity(VoiceMockActivity::class.java).setup().get()
        activity.binding.liveText.setText("你好")
        activity.binding.locationTextView.performClick()
        val end = System.currentTimeMillis() + 20_000
        val answer = Item("[你好] 共 2 字", ItemType.SERVER)
        while (answer !in activity.adapter.items) {
            check(System.currentTimeMillis() < end) { "no answer: ${activity.adapter.items}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // the server's own messages show as they come; the answer follows the text sent
        val items = activity.adapter.items
        assertEquals(Item("你好", ItemType.CLIENT), items[items.indexOf(answer) - 1])
        assertEquals("remote CD_Watch", server.sessions.single())
    }
}
