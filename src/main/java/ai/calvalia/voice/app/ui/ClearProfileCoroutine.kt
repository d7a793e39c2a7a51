package ai.calvalia.voice.app.ui

import ai.calvalia.voice.core.net.http.bean.ClearProfileRequestData
import app.session.UserSession
import network.ScriptBuilder

/**
 * Suspends until the client call returns; the request names the signed-in user by id, as the
 * voice session does (without one, nothing is sent).
 */
suspend fun clearProfile() {
    val user = UserSession.currentUser() ?: return
    ScriptBuilder.client.clearProfile(ClearProfileRequestData(user.userId.toString()))
}
