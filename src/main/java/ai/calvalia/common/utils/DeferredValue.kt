/*
 * Computes one of five values chosen by kind each time invoke runs. The companion instances are
 * meant to be passed to lazy(), which keeps the first result.
 */
package ai.calvalia.common.utils

import android.content.pm.ApplicationInfo
import android.content.res.Resources
import com.tencent.mmkv.MMKV
import java.util.regex.Pattern
import kotlin.jvm.internal.Lambda

/**
 * 通用的延迟初始化值
 */
class DeferredValue(arity: Int, private val kind: Int) : Lambda<Any?>(arity), () -> Any?  {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> AppInfoHelper.appContext?.let {
                (it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } ?: false
            1 -> Resources.getSystem().displayMetrics.density
            2 -> {
                // AppInfoHelper.appContext must already be set, or the !! throws.
                MMKV.initialize(AppInfoHelper.appContext!!)
                MMKV.defaultMMKV()
            }
            // Captures the text inside {{...}} up to the first closing pair, excluding '{'; for
            // example, "Hi {{name}}!" captures "name".
            3 -> Pattern.compile("\\{\\{([^{]*?)\\}\\}")
            else -> {
                // 自定义的标点符号的规则，包括中英文标点符号，也包含emoji等符号
                // \p{P} 匹配所有 Unicode 标点，\p{S} 匹配所有 Unicode 符号
                Pattern.compile("[\\p{P}\\p{S}]")
            }
        }
    }

    companion object {
        val debugCheck = DeferredValue(0, 0)
        val density = DeferredValue(0, 1)
        val mmkvInstance = DeferredValue(0, 2)
        val templateRegex = DeferredValue(0, 3)
        val punctuationRegex = DeferredValue(0, 4)
    }
}
