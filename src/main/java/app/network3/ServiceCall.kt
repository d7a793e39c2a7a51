package app.network3

import ai.calvalia.common.network.service.model.BaseResponseModel
import kotlinx.coroutines.CancellationException
import logging.Logger

/**
 * 服务调用工具类
 */
object ServiceCall {

    /**
     * 远程调用并检查响应
     * 
     * @param caller 一个挂起的函数调用
     * @return ServiceResult 对象
     */
    suspend fun <T> callService(caller: suspend () -> BaseResponseModel<T>): ServiceResult<T> {
        return try {
            val responseModel = caller()
            // A response with success false becomes a failure that holds the whole response in
            // ServiceException, and it is not logged.
            if (responseModel.success) {
                ServiceResult(true, "", responseModel.data, null)
            } else {
                failure(e = ServiceException(responseModel))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.e("CallChecker", "call check failed", e)
            failure(e = e)
        }
    }

    /**
     * 创建一个失败的结果
     */
    private fun <T> failure(message: String = "fail", e: Exception? = null): ServiceResult<T> {
        return ServiceResult(false, message, null, e)
    }
}
