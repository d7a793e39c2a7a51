package app.network3

/**
 * 通用服务调用结果类
 */
data class ServiceResult<T>(
    val success: Boolean,
    val message: String,
    val data: T?,
    val error: Exception?,
)
