package app.task2

import ai.calvalia.recorder.model.Shortcut
import app.network3.ServiceCall
import app.session.UserSession
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import x.ConfigDispatcher

/** The shortcut service's requests, as the skill screens hand them to ServiceCall, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShortcutApiTest {
    private val server = BackendServer.start()

    private suspend fun login() = ("139" + (10_000_000..99_999_999).random()).let { phone ->
        ConfigDispatcher.userApi().sendSmsCode(phone)
        UserSession.loginWithPassword(phone, server.smsCode(phone)!!, "device-1").data!!
    }

    @Test
    fun shortcutsAreKeptPerUser() = runBlocking {
        val author = login()
        val draft = Shortcut.createDefaultShortcut().copy(name = "打卡", commandTexts = "ACTION_WAIT --time=1")
        val created = ServiceCall.callService(ShortcutTask(draft)).data!!
        assertEquals(author.userId, created.authorId)
        val saved = ServiceCall.callService(ShortcutSaveTask(created.copy(description = "每天"))).data!!
        assertEquals(created.id, saved.id)
        assertTrue(ServiceCall.callService(subscribeSkillRequest(saved.id)).success)
        assertTrue(rangeTask().data.records.single().active)
        assertEquals(saved.id, ServiceCall.callService(cloneShortcutRequest(saved.id)).data!!.referenceId)
        assertFalse(ServiceCall.callService(ServiceRequest(saved.id)).success)
        assertEquals(8, ServiceCall.callService { ShortcutApi.service.shareShortcutCode(saved.id) }.data!!.length)

        login()
        assertEquals("每天", ServiceCall.callService(ServiceRequest(saved.id)).data!!.description)
        assertFalse(ServiceCall.callService(FindNodesByOcrState(saved.id)).success)
        val mine = rangeTask().data.records.single()
        assertTrue(ServiceCall.callService(FindNodesByOcrState(mine.id)).data!!)
        assertTrue(rangeTask().data.records.isEmpty())
    }

    @Test
    fun interactivesAreListedSubscribedAndDeleted() = runBlocking {
        val id = server.addInteractive(login().userId, "天气", "查天气", null)
        assertEquals("天气", rangeCountTask().data.records.single().name)
        assertTrue(ServiceCall.callService(SubscribeSkillTask(id)).success)
        assertTrue(ServiceCall.callService(FetchShortcutTask(id)).success)
        assertTrue(ServiceCall.callService(DeleteInteractiveState(id)).data!!)
        assertTrue(rangeCountTask().data.records.isEmpty())
    }
}
