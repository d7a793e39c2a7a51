package ai.calvalia.common.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 应用信息辅助类
 * 提供获取应用版本信息、渠道和判断构建类型的功能
 */
object AppInfoHelper {
    // 应用上下文
    var appContext: Context? = null

    /**
     * 获取应用版本信息
     * @param context 应用上下文
     * @return AppVersionInfo 包含版本名称和版本代码的对象，如果获取失败则返回null
     */
    fun getVersionInfo(context: Context): AppVersionInfo? {
        return try {
            // 获取当前包的PackageInfo，不获取额外信息
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val name = packageInfo.versionName
            val code = packageInfo.versionCode
            AppVersionInfo(name!!, code)
        } catch (e: PackageManager.NameNotFoundException) {
            // 如果找不到包信息，打印错误并返回null
            e.printStackTrace()
            null
        }
    }

    fun findChannel(): LocalVarState {
        return try {
            // 上下文未初始化时使用默认渠道
            val context = appContext ?: return LocalVarState.CALVALIA
            val packageName = context.packageName
            val applicationInfo = context.packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)

            // 获取 CHANNEL 元数据并与各渠道的 id 进行匹配
            val buildChannelId = applicationInfo.metaData.getString("CHANNEL")
            // An unmatched CHANNEL value falls back to CALVALIA. When several entries share a
            // channelId, the first in declaration order wins.
            LocalVarState.values().find { it.channelId == buildChannelId }
                ?: LocalVarState.CALVALIA // 如果没有找到渠道，默认为 CALVALIA
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // An unknown package name maps to the default channel instead of throwing.
            LocalVarState.CALVALIA // 默认处理
        }
    }

    /**
     * This is evaluated once, on the first call of isDebugBuild(). If appContext is still null then,
     * the result stays false for the process.
     */
    private val debugFlagLazy: Lazy<Any?> = lazy(DeferredValue.debugCheck)

    /**
     * 检查当前构建是否为调试构建
     * @return 如果是调试构建返回true，否则返回false
     */
    fun isDebugBuild(): Boolean = debugFlagLazy.value as Boolean
}
