package x

import ai.calvalia.common.network.service.user.UserApi
import app.network3.ApiFactory

/**
 * Holds the user service, created from ApiFactory on first use.
 */
object ConfigDispatcher {
    private val userApi = lazy(ApiFactory.userApi)

    fun userApi() = userApi.value as UserApi
}
