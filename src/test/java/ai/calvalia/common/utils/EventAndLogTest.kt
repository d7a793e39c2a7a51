package ai.calvalia.common.utils

import ai.calvalia.common.network.service.user.model.User
import app.session.UserSession
import app.settings2.AccountTestSupport.useDeviceId
import app.settings2.AccountTestSupport.waitUntil
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventAndLogTest {

    /** An event carries the user id, device id and device info; an uploaded log the device id; the app's logger uploads its lines. */
    @Test
    fun eventAndLogCarryUserAndDevice() {
        val app = RuntimeEnvironment.getApplication()
        useDeviceId("5f3c9e2a7b1d4e60")
        UserSession.setUser(User(42L, "小明", "tk", null, null, null, 0, null))
        EventTracker.trackEvent(app, "open_skill", mapOf("skill" to "点咖啡"))
        val (id, params, extras) = TrackedEvents.events.last()
        assertEquals("open_skill", id)
        assertEquals("点咖啡", params["skill"])
        assertEquals("42", extras["uid"])
        assertEquals("5f3c9e2a7b1d4e60", extras["did"])
        assertEquals("1.0", extras["app_version_name"])

        Logger.warn("EventAndLogTest", "上传这一行")
        waitUntil("the uploaded line") { SlsLogHolder.client!!.sentLogs.any { it.content["msg"] == "上传这一行" } }
        val line = SlsLogHolder.client!!.sentLogs.last { it.content["msg"] == "上传这一行" }.content
        assertEquals(listOf("5", "EventAndLogTest", "42", "5f3c9e2a7b1d4e60"), listOf(line["logLevel"], line["tag"], line["uid"], line["did"]))
    }
}
