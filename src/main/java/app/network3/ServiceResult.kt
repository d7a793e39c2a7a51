package app.network3

/**
 * 通用服务调用结果类
 */
data class ServiceResult(
    val success: Boolean,
    val message: String,
    val data: Any?,
    val error: Exception?,
)
