package repository

import ai.calvalia.voice.app.bean.ClientContext

/** The client context (user and location) sent to the voice server when a call opens. */
object ClientContextStore {
    @Volatile
    var instance: ClientContext? = null
}
