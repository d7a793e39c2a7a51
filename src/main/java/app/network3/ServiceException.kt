package app.network3

import ai.calvalia.common.network.service.model.BaseResponseModel

/**
 * A reply the server marked as failed. The whole reply is kept, so callers can ask
 * [BaseResponseModel.hasNotLogin].
 */
class ServiceException(val response: BaseResponseModel<*>) : Exception(response.message)
