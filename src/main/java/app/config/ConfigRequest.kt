package app.config

import ai.calvalia.common.network.service.model.BaseResponseModel
import x.ConfigDispatcher

/**
 * Asks the server to send an SMS login code to phone.
 */
suspend fun ConfigRequest(phone: String): BaseResponseModel<Boolean> =
    ConfigDispatcher.userApi().sendSmsCode(phone)
