package version

import ai.calvalia.common.network.service.updater.UpdateApi
import app.network3.ApiFactory

/**
 * Holds the update service, created from ApiFactory on first use.
 */
object VersionHolder {
    val service by lazy { ApiFactory.updateApi() as UpdateApi }
}
