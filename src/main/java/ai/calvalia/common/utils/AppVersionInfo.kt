package ai.calvalia.common.utils

import androidx.annotation.Keep

/**
 * 应用版本信息数据类
 * 用于存储应用的版本名称和版本代码
 * 添加@Keep注解防止混淆
 */
@Keep
data class AppVersionInfo(
    val versionName: String,    // 应用版本名称，如"1.0.0"
    val versionCode: Int        // 应用版本代码，如1, 2, 3...
)
