package app.session

import ai.calvalia.common.network.service.user.model.User

/**
 * The app's one user session. The code reaches it as UserSession, UserSession.instance and
 * UserSession.manager (also under the names session.UserSession and app.metadata.UserSession).
 */
object UserSession : UserSessionManager() {

    val instance: UserSession get() = this

    val manager: UserSession get() = this

    @get:JvmName("cachedUser")
    val cachedUser: User? get() = getCachedUser()

    fun currentUser(): User? = getCachedUser()
}
