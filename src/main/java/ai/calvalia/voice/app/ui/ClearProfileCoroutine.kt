package ai.calvalia.voice.app.ui

import ai.calvalia.voice.core.net.http.bean.ClearProfileRequestData
import network.ScriptBuilder

/**
 * Suspends until the client call returns; the request always carries the same fixed value.
 */
suspend fun clearProfile() {
    ScriptBuilder.client.clearProfile(ClearProfileRequestData("202410151147"))
}
