/*
 * Gathers the user id and device info into extras, then calls TrackEventImpl only after the device
 * id arrives through a callback.
 */
package ai.calvalia.common.utils

import android.content.Context
import app.session.UserSession

object EventTracker {

    fun trackEvent(context: Context, eventId: String, paramsMap: Map<String, Any>) {
        val extras = mutableMapOf<String, Any?>()
        val user = UserSession.currentUser()
        // With no signed-in user, toString on null stores the text "null".
        extras["uid"] = user?.userId.toString()
        AppDeviceUtils.getDeviceInfo()?.let { extras.putAll(it) }
        AppDeviceUtils.getDeviceIdAsync { did ->
            extras["did"] = did
            TrackEventImpl(context, eventId, paramsMap, extras)
        }
    }
}
