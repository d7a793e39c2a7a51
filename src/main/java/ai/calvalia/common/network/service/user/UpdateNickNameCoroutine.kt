/*
 * Sends a nickname change for the given user id through the user API from ConfigDispatcher and
 * returns the server envelope unchanged.
 */
package ai.calvalia.common.network.service.user

import ai.calvalia.common.network.service.model.BaseResponseModel
import x.ConfigDispatcher

suspend fun updateNickName(userId: Long, nickName: String): BaseResponseModel<Boolean> =
        ConfigDispatcher.userApi().updateNickName(UserApi.NickNameModel(id = userId, nickName = nickName))
