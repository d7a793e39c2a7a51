package ai.calvalia.common.utils

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceIdTest {

    /** J29: the id service's answer is handed back, kept in SP and served from then on. */
    @Test
    fun deviceIdComesFromTheIdServiceAndIsStored() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c9e2a7b1d4e60")
        // the log upload of an earlier start may have kept a fallback id in memory
        AppDeviceUtils::class.java.getDeclaredField("cachedDeviceId").apply { isAccessible = true }.set(null, null)
        var first: String? = null
        AppDeviceUtils.getDeviceIdAsync { first = it }
        assertEquals("5f3c9e2a7b1d4e60", first)
        assertEquals("5f3c9e2a7b1d4e60", SpUtils.getString("device_id"))
        var second: String? = null
        AppDeviceUtils.instance.getDeviceIdAsync { second = it }
        assertEquals(first, second)
        assertEquals("1.0", AppDeviceUtils.getDeviceInfo()!!["app_version_name"])
    }
}
